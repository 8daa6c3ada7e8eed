/*
 * TEMPORARY placeholder until issue 7 lands; deleted at merge. Stands for
 * src/main/java/com/telbenix/mihua/download/DownloadDetailActivity.kt, which stays out of the
 * compile for now: the Me tab's downloads row opens it by class.
 */
package com.telbenix.mihua.download

import androidx.appcompat.app.AppCompatActivity

class DownloadDetailActivity : AppCompatActivity()
