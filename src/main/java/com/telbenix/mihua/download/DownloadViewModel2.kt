package com.telbenix.mihua.download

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

class DownloadViewModel2 : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    val downloadsLiveData: MutableLiveData<ArrayList<DownloadEntity>> = MutableLiveData()


    /**
     * Each call reads the database on the io thread and delivers the list on the main thread. The
     * subscription is kept in compositeDisposable.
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

    private object DownloadSource : ObservableOnSubscribe<ArrayList<DownloadEntity>> {
        override fun subscribe(it: ObservableEmitter<ArrayList<DownloadEntity>>) {

            val downloads = DownloadDb.getInstance().downloadDao().all
            // A null result becomes an empty list, so observers always receive a list.
            if (downloads == null) {
                it.onNext(ArrayList())
            } else {
                // This cast throws if the dao returns a List that is not an ArrayList.
                it.onNext(downloads as ArrayList<DownloadEntity>)

            }

        }
    }



}
