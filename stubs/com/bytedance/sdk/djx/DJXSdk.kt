// Stand-in for the short-drama content SDK (com.bytedance.sdk.djx), started by happlaylet/utils/SdkInitHelper and
// called by P/drama (DramaRepository and its callbacks) and the drama tab: a small catalogue of its own, and what the
// user does with it while the app runs (episodes watched, dramas kept, episodes unlocked). Callbacks come at once.
package com.bytedance.sdk.djx

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams

object DJXSdk {
    private var session: Session? = null

    /** Run at each start, so that widgets made before it fill in. */
    internal val startListeners = LinkedHashSet<() -> Unit>()

    /** Starts the SDK for the app; starting it again keeps what the user did. */
    @JvmStatic
    fun start(context: Context) {
        val app = context.applicationContext as Application
        if (session?.app !== app) session = Session(app)
        startListeners.toList().forEach { it() }
    }

    @JvmStatic
    fun isStartSuccess(): Boolean = current() != null

    /** The widgets, also before start: a stream made then shows no pages until the SDK starts. */
    @JvmStatic
    fun factory(): IDJXWidgetFactory? = WidgetFactory

    @JvmStatic
    fun service(): IDJXService = Service

    /** The session of the running app; one started by an app that is gone (a finished test's) is over. */
    internal fun current(): Session? = session?.takeIf { it.app === runCatching {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null)
    }.getOrNull() }
}

/** The first episodes of every drama are free; the others open through the unlock ad. */
internal const val FREE_EPISODES = 3

internal val CATALOGUE = listOf(
    DJXDrama(1, "逆袭人生", "都市", 30, 0, levelLabel = 1, favoriteCount = 52000),
    DJXDrama(2, "长安夜雨", "古装", 40, 1, levelLabel = 2, isPotential = true, favoriteCount = 31000),
    DJXDrama(3, "甜心总裁", "甜宠", 24, 0, levelLabel = 3, favoriteCount = 88000),
    DJXDrama(4, "山海归途", "古装", 36, 0, favoriteCount = 12000),
    DJXDrama(5, "重生之我是首富", "都市", 60, 1, levelLabel = 1, favoriteCount = 99000),
    DJXDrama(6, "晚风知我意", "甜宠", 20, 0, isPotential = true, favoriteCount = 4000),
)

internal class Session(val app: Application) {
    /** Drama id to the episode last watched, the latest last. */
    val history = LinkedHashMap<Long, Int>()
    val kept = LinkedHashSet<Long>()
    /** Drama id to how many of its episodes are open. */
    private val open = HashMap<Long, Int>()

    /** The drama at the episode the user is at. */
    fun at(drama: DJXDrama) = drama.copy(index = history[drama.id] ?: 1)

    fun isOpen(drama: DJXDrama, index: Int) = index <= (open[drama.id] ?: FREE_EPISODES)

    fun unlock(drama: DJXDrama, count: Int) {
        open[drama.id] = (open[drama.id] ?: FREE_EPISODES) + count
    }

    fun watched(drama: DJXDrama, index: Int) {
        history.remove(drama.id)
        history[drama.id] = index
    }

    fun byId(ids: Collection<Long>) = ids.reversed().mapNotNull { id -> CATALOGUE.find { it.id == id } }.map(::at)
}

interface IDJXWidget {
    val fragment: Fragment?
}

interface IDJXWidgetFactory {
    fun createDraw(params: DJXWidgetDrawParams): IDJXWidget?
    /** Null without a drama to play. */
    fun createDramaDetail(params: DJXWidgetDramaDetailParams): IDJXWidget?
}

private object WidgetFactory : IDJXWidgetFactory {
    override fun createDraw(params: DJXWidgetDrawParams) = object : IDJXWidget {
        override val fragment: Fragment = DrawFragment().also { it.params = params }
    }

    override fun createDramaDetail(params: DJXWidgetDramaDetailParams) = params.drama?.let {
        object : IDJXWidget {
            override val fragment: Fragment = DetailFragment().also { it.params = params }
        }
    }
}

/** The catalogue's queries; pages count from 1. Without a started SDK every call ends in onError. */
interface IDJXService {
    interface IDJXCallback<T> {
        fun onSuccess(data: T?, others: DJXOthers?)
        fun onError(error: DJXError)
    }

    fun requestAllDrama(page: Int, count: Int, newestFirst: Boolean, callback: IDJXCallback<List<DJXDrama>>)
    /** The most kept first. */
    fun requestAllDramaByRecommend(page: Int, count: Int, callback: IDJXCallback<List<DJXDrama>>)
    fun requestDramaCategoryList(callback: IDJXCallback<List<String>>)
    /** [sort] 1: the most kept first; otherwise the catalogue's order. */
    fun requestDramaByCategory(category: String, page: Int, count: Int, sort: Int, callback: IDJXCallback<List<DJXDrama>>)
    /** Titles containing [query], or when not [fuzzy] the title equal to it. */
    fun searchDrama(query: String, fuzzy: Boolean, page: Int, count: Int, callback: IDJXCallback<List<DJXDrama>>)
    /** The dramas watched, the latest first, each at the episode last watched. */
    fun getDramaHistory(page: Int, count: Int, callback: IDJXCallback<List<DJXDrama>>)
    /** The dramas kept, the latest first. */
    fun getFavorList(page: Int, count: Int, callback: IDJXCallback<List<DJXDrama>>)
    fun clearDramaHistory(callback: IDJXCallback<List<DJXDrama>>)
}

private object Service : IDJXService {
    private fun reply(
        callback: IDJXService.IDJXCallback<List<DJXDrama>>, page: Int, count: Int, list: (Session) -> List<DJXDrama>
    ) {
        val session = DJXSdk.current() ?: return callback.onError(DJXError(-1, "SDK未启动"))
        if (page < 1 || count < 1) return callback.onError(DJXError(-2, "分页参数错误"))
        val all = list(session)
        callback.onSuccess(all.drop((page - 1) * count).take(count), DJXOthers(all.size > page * count))
    }

    private val hottest = CATALOGUE.sortedByDescending { it.favoriteCount }

    override fun requestAllDrama(page: Int, count: Int, newestFirst: Boolean, callback: IDJXService.IDJXCallback<List<DJXDrama>>) =
        reply(callback, page, count) { s -> (if (newestFirst) CATALOGUE.reversed() else CATALOGUE).map(s::at) }

    override fun requestAllDramaByRecommend(page: Int, count: Int, callback: IDJXService.IDJXCallback<List<DJXDrama>>) =
        reply(callback, page, count) { s -> hottest.map(s::at) }

    override fun requestDramaCategoryList(callback: IDJXService.IDJXCallback<List<String>>) {
        if (DJXSdk.current() == null) return callback.onError(DJXError(-1, "SDK未启动"))
        callback.onSuccess(CATALOGUE.mapNotNull { it.type }.distinct(), DJXOthers(false))
    }

    override fun requestDramaByCategory(category: String, page: Int, count: Int, sort: Int, callback: IDJXService.IDJXCallback<List<DJXDrama>>) =
        reply(callback, page, count) { s -> (if (sort == 1) hottest else CATALOGUE).filter { it.type == category }.map(s::at) }

    override fun searchDrama(query: String, fuzzy: Boolean, page: Int, count: Int, callback: IDJXService.IDJXCallback<List<DJXDrama>>) =
        reply(callback, page, count) { s ->
            CATALOGUE.filter { if (fuzzy) it.title.contains(query) else it.title == query }.map(s::at)
        }

    override fun getDramaHistory(page: Int, count: Int, callback: IDJXService.IDJXCallback<List<DJXDrama>>) =
        reply(callback, page, count) { s -> s.byId(s.history.keys) }

    override fun getFavorList(page: Int, count: Int, callback: IDJXService.IDJXCallback<List<DJXDrama>>) =
        reply(callback, page, count) { s -> s.byId(s.kept) }

    override fun clearDramaHistory(callback: IDJXService.IDJXCallback<List<DJXDrama>>) =
        reply(callback, 1, 1) { s -> s.history.clear(); emptyList() }
}
