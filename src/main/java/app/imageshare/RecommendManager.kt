/*
 * Fetches pictures recommended for one picture and keeps them in a list shared across the app.
 * Each call first cancels the earlier request and empties the list. It then posts a JSON body
 * holding the original image's id and the ids of all finished images from ImageCache. The response
 * arrives on the main thread; unsupported images are removed and the rest are appended. Errors are
 * swallowed, so the list simply stays empty.
 */
package app.imageshare

import app.util.JsonHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import com.cj.business.me.ImageCache
import com.cj.common.http.BaseResponse
import com.cj.common.http.CJApiFactory
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.model.request.RecommendRequest
import com.cj.common.model.response.RecommendResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object RecommendManager {
    /** The pictures recommended for the last finished one (the result screen shows two). */
    val recommendedImages = ArrayList<CJImage>()
    /**
     * Kept so that the next call can dispose it; a disposed request never adds its results.
     */
    private var request: Disposable? = null
    fun loadRecommendations(originalImage: CJImage) {
        // Results from any earlier call, and its request, are dropped first, so the list stays
        // empty until this request's response arrives.
        request?.dispose()
        recommendedImages.clear()
        val filteredIds = ArrayList<String>()
        for (image in ImageCache.getFinishedImages()) {
            filteredIds.add(image.id)
        }
        val json: String = JsonHelper.toJson(RecommendRequest(originalImage.id, filteredIds))
        val body: RequestBody = json.toRequestBody("application/json;charset=UTF-8".toMediaType())
        // The API call may return null; the safe calls then leave request null and nothing gets
        // loaded.
        val observable = CJApiFactory.getApi().getRecommendData(body)
        request = observable?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                RecommendSuccessConsumer, RecommendErrorConsumer
            )
    }

    object RecommendSuccessConsumer : Consumer<BaseResponse<RecommendResponse>> {
        override fun accept(data: BaseResponse<RecommendResponse>) {
            // A response without data throws here. RxJava routes that to RecommendErrorConsumer,
            // so the list stays empty.
            data.getData()!!.removeNotSupportImage()
            recommendedImages.addAll(data.getData()!!.imageList)
        }
    }

    object RecommendErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // 请求失败时不做处理
        }
    }
}
