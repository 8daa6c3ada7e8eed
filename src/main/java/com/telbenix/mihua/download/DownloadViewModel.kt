/*
 * Reads download rows from the database for the download screens. loadDownloads runs
 * DownloadSource on the io scheduler and posts the rows in states 0, 1, 2, 3 and 5 to
 * downloadsLiveData on the main thread. Each call adds a new query and subscription. emitDownloads
 * separately folds finished rows, state 4, into one row per video with its episode count and total
 * size.
 */
package com.telbenix.mihua.download

import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vallelor.library.db.DownloadDb
import com.vallelor.library.db.entity.DownloadEntity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DownloadViewModel : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    /**
     * Holds the latest list from loadDownloads. Observers receive nothing until the first query
     * completes.
     */
    val downloadsLiveData: MutableLiveData<ArrayList<DownloadEntity>> = MutableLiveData()


    /**
     * Each call reads the database on the io thread and delivers the list on the main thread. The
     * subscription is kept in compositeDisposable until the ViewModel is cleared.
     */
    fun loadDownloads() {
        val disposable = Observable.create(DownloadSource)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                downloadsLiveData.setValue(it)
            }
        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        compositeDisposable.dispose()
    }

    private object DownloadSource : ObservableOnSubscribe<ArrayList<DownloadEntity>> {
        override fun subscribe(emitter: ObservableEmitter<ArrayList<DownloadEntity>>) {

            // State 4 is left out of this query. One list is emitted, and onComplete is not
            // called.
            val downloads = DownloadDb.getInstance().downloadDao().findByStates(0, 1, 2, 3, 5)
            // A null result becomes an empty list, so observers always receive a list.
            if (downloads == null) {
                emitter.onNext(ArrayList())
            } else {
                // This cast throws if the dao returns a List that is not an ArrayList.
                emitter.onNext(downloads as ArrayList<DownloadEntity>)

            }

        }
    }

    /**
     * 已完成的行按视频分组：每个视频一行（它的第一集），带上集数和总大小，以 videoId 为键
     */
    fun emitDownloads(downloads: List<DownloadEntity>, emitter: ObservableEmitter<SparseArray<DownloadEntity>>) {
        val groups = SparseArray<DownloadEntity>()
        for (download in downloads) {
            if (download.state != 4) continue
            // The first finished row of a video becomes the group itself, so albumCount and
            // albumTotalLength are overwritten on that passed-in entity. For example, episodes of
            // 100 and 200 bytes give a count of 2 and a total of 300.
            val group = groups.get(download.videoId) ?: download.also {
                it.albumCount = 0
                it.albumTotalLength = 0
                groups.put(it.videoId, it)
            }
            group.albumCount++
            group.albumTotalLength += download.contentLength
        }
        // Nothing is emitted once the subscriber has disposed.
        if (!emitter.isDisposed) {
            emitter.onNext(groups)
        }
    }
}
