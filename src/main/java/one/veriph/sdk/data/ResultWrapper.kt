/*
 * Reads an OkHttp error body as JSON, then maps it to ErrorBundle with Gson.
 */
package one.veriph.sdk.data

import com.google.gson.Gson
import kotlin.io.readText
import okhttp3.ResponseBody
import org.json.JSONObject

internal fun ResponseBody.getErrorObject(): ErrorBundle {
    val gson = Gson()
    // Reading charStream consumes the body, and non-object JSON throws JSONException.
    val jObjError = JSONObject(charStream().readText())
    return gson.fromJson(jObjError.toString(), ErrorBundle::class.java)
}
