/*
 * Runs its database reads on the subscribing thread and hands the filled list to the emitter once,
 * without completing.
 */
package com.telbenix.mihua.love

import com.telbenix.mihua.bean.KLoveEntity
import com.telbenix.mihua.db.KAppDBNew
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

// Loads the saved favourites and fills in name and poster from the video table.
internal class LoveListSource : ObservableOnSubscribe<List<KLoveEntity>> {

    override fun subscribe(emitter: ObservableEmitter<List<KLoveEntity>>) {

        var loveList = KAppDBNew.getInstance().getLoveDao().queryAll()
        // A null or empty result is sent as an error, which LoveActivity turns into its empty
        // view.
        if (loveList == null || loveList.isEmpty()) {
            emitter.onError(Throwable("null"))
            return
        }

        for (loveEntity in loveList) {
            // Favourites with no matching video row keep their own name and poster.
            val videoEntity = KAppDBNew.getInstance().getVideoDao().queryById(loveEntity.vod_id)
            if (videoEntity != null) {
                loveEntity.vod_name = videoEntity.vod_name
                loveEntity.vod_pic = videoEntity.vod_pic
            }
        }

        emitter.onNext(loveList)
    }

    companion object {
        /**
         * One shared instance serves every subscription.
         */
        val source: LoveListSource = LoveListSource()
    }
}
