/*
 * Backs the default search screen with a locally stored keyword history and hot-search terms from
 * the network. History reads and trimming are RxJava subscriptions gathered in one
 * CompositeDisposable, which is disposed in onCleared. loadHistory pushes its result into a
 * LiveData that getHistory exposes, so observers see each load. Hot search goes through the
 * inherited request helper with callbacks.
 */
package com.telbenix.mihua.search

import androidx.lifecycle.MutableLiveData
import com.telbenix.mihua.bean.HotSearchResponse
import com.telbenix.mihua.db.KAppDBNew
import com.telbenix.mihua.net.BaseNetViewModel
import com.telbenix.mihua.net.RetrofitHelper
import com.telbenix.mihua.net.SearchApi
import com.telbenix.mihua.util.DeviceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SearchDefaultViewModel : BaseNetViewModel() {

    private var disposables = CompositeDisposable()
    private var history = MutableLiveData<List<String>>()

    override fun onCleared() {
        super.onCleared()
        if(!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    /**
     * This keeps at most 20 stored keywords: it counts the rows and deletes the surplus oldest
     * ones, so a count of 27 calls deleteOldest(7). Both subscribe and observe use the io
     * scheduler, so the delete runs off the main thread, and errors are ignored.
     */
    fun trimHistory() {
        val db = KAppDBNew.getInstance()
        val disposable = db.searchKeywordsDao.countAll()?.subscribeOn(Schedulers.io())
            ?.observeOn(Schedulers.io())
            ?.subscribe({
                println("SearchDefaultViewModel: 查询获取了数据条数： $it")
                if(it > 20) {
                    println("SearchDefaultViewModel: 数据多了，执行删除")
                    db.searchKeywordsDao.deleteOldest((it - 20).toInt())
                }
        }, { })
        // countAll can return null through the safe-call chain, and in that case nothing is
        // subscribed or tracked.
        if(disposable != null) {
            disposables.add(disposable)
        }
    }

    fun clearHistory() {
        KAppDBNew.getInstance().searchKeywordsDao.clearAll()
    }

    fun fetchHotSearch(success: (ArrayList<String>)->Unit, fail: (String?)->Unit) {

        val call: suspend () -> HotSearchResponse = {
            val versionCode = DeviceUtils.instance.getVersionCodeText()
            RetrofitHelper.instance.create(SearchApi::class.java).getHotSearch(versionCode)
        }

        // An empty list is treated like a null one and reported as fail(null).
        val onResponse: suspend (HotSearchResponse) -> Unit = { response ->
            val data = response.data
            if(data == null || data.isEmpty()){
                fail(null)
            }else {
                success(data as ArrayList<String>)
            }
        }

        request(call, onResponse, fail)
    }

    fun loadHistory() {
        // Results are observed on the main thread because history.value may only be set there. An
        // error sets the value to null, so observers must accept null.
        val disposable = KAppDBNew.getInstance().searchKeywordsDao.getRecent(10)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(it != null) {
                    history.value = it
                }
            }, {
                history.value = null
            })
        disposables.add(disposable)
    }

    fun getHistory(): MutableLiveData<List<String>> {
        return history
    }

}
