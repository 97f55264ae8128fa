/*
 * A small working replacement for the verification service that the sdk calls
 * (sdk/network/VerificationApi.kt), for tests and local runs on this machine; the real service
 * can't be had here. An HTTP server on 127.0.0.1 (the JDK's HttpServer, Gson for JSON), doing the
 * service's work: api keys, sessions and their styles, attempts with their status rules, codes,
 * inverse messages and the session event stream. It also stands in for the phone network: codes
 * it "sends" are printed and kept in [Attempt.code], and a message from the user's phone arrives
 * through [receiveMessage] or POST phone-network/inbound {"from": "...", "body": "..."}.
 */
package verificationservice

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.util.UUID
import java.util.concurrent.Executors
import one.veriph.sdk.data.AttemptCreationResponse
import one.veriph.sdk.data.AttemptInput
import one.veriph.sdk.data.AttemptStatusResponse
import one.veriph.sdk.data.AttemptSubmission
import one.veriph.sdk.data.ClientUIImage
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.data.GenericPayload
import one.veriph.sdk.data.HelperBundle
import one.veriph.sdk.data.PhoneBundle
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationEvent
import one.veriph.sdk.data.VerificationEventType
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.data.VerificationStatusParams

/** One session as the service is given it: its methods in the order a cancellation moves through. */
class SessionDefinition(
    val uuid: String,
    val methods: List<VerificationMethod>,
    val phoneNumber: PhoneBundle?,
    val style: SessionStyle,
    val userCanEditNumber: Boolean,
    val maxAttempts: Int,
)

/**
 * Loaded by main with Gson; apiKey gates every path but the event stream, logo.png and
 * phone-network/inbound, and countryCodes limits which numbers createAttempt accepts.
 */
class ServiceData(val apiKey: String, val countryCodes: List<CountryCode>, val sessions: List<SessionDefinition>)

/**
 * Live state of one session, changed under the service's lock; once closed, by a right code or a
 * matching inverse message, it takes no new attempts or submissions.
 */
class Session(val definition: SessionDefinition) {
    /**
     * Each createAttempt carrying userPhoneNumber replaces this, even when the country code check
     * then rejects that number.
     */
    var phone: PhoneBundle? = definition.phoneNumber
    /**
     * Index into definition.methods; each cancelled attempt moves it one step, stopping at the
     * last.
     */
    var methodIndex = 0
    var closed = false
    val attempts = mutableListOf<Attempt>()
}

/**
 * createAttempt sets exactly one of code and hash: a code for plain attempts, a hash for inverse
 * ones.
 */
class Attempt(
    val uuid: String,
    val session: Session,
    val method: VerificationMethod,
    val input: AttemptInput,
    val expiresAt: Long,
    val code: String?,
    val hash: String?,
) {
    val isInverse get() = hash != null
}

private class Reply(val status: Int, val body: Any?)
/** The error body, in the shape the sdk's getErrorObject() reads. */
private class ErrorBody(val internalErrorCode: Int, val errorMessage: String)
private class InboundMessage(val from: String, val body: String)

/**
 * With port 0 the system picks a free port; attemptSeconds is each attempt's lifetime from its
 * creation.
 */
class VerificationService(
    private val data: ServiceData,
    private val port: Int = 0,
    private val attemptSeconds: Long = 120,
    /** The number inverse messages are sent to. */
    private val inboundNumber: String = "15550100",
) {
    private val gson = Gson()
    private val random = SecureRandom()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val sessions = data.sessions.associate { it.uuid to Session(it) }
    /**
     * Attempts of all sessions by uuid; insertion order decides which one receiveMessage matches
     * first.
     */
    private val attempts = mutableMapOf<String, Attempt>()
    /**
     * Read by streaming threads outside the lock, so their loops see stop().
     */
    @Volatile private var running = false

    /** Every request's method and path, in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /**
     * Uses the bound port, so it is right even when port was 0.
     */
    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    fun session(uuid: String): Session = sessions.getValue(uuid)

    fun start() = apply {
        // A cached pool, because each open event stream holds a thread; daemon threads don't keep
        // the JVM alive.
        server.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        server.createContext("/") { handle(it) }
        running = true
        server.start()
    }

    fun stop() {
        // Ends each event stream's polling loop within about 100 ms.
        running = false
        server.stop(0)
    }

    private fun now() = Instant.now().toEpochMilli()

    private fun error(status: Int, code: Int, message: String) = Reply(status, ErrorBody(code, message))

    /**
     * The event stream, logo and inbound message are routed before the key check and need no key;
     * any other path without an x-api-key header equal to data.apiKey gets 401.
     */
    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.path.trimStart('/')
            requests += "${exchange.requestMethod} $path"
            when {
                path.startsWith("events/session/v1.0.0/") -> return streamEvents(exchange, path.substringAfterLast('/'))
                path == "logo.png" -> return send(exchange, 200, "image/png", File(LOGO_FILE).readBytes())
                path == "phone-network/inbound" ->
                    read<InboundMessage>(exchange).let { Reply(200, mapOf("delivered" to receiveMessage(it.from, it.body))) }
                exchange.requestHeaders.getFirst("x-api-key") != data.apiKey -> error(401, 10001, "Invalid API key")
                path == "country-codes/v1.0.0" -> Reply(200, data.countryCodes)
                path == "session-style/v1.0.0" -> sessionStyle(query(exchange)["sessionUuid"])
                path == "create-attempt/v1.0.0" -> createAttempt(read(exchange))
                path == "submit-attempt/v1.0.0" -> submitAttempt(read(exchange))
                path == "verification-status/v1.0.0" -> status(read<VerificationStatusParams>(exchange).attemptUuid)
                else -> error(404, 10404, "Unknown endpoint")
            }
        } catch (e: Exception) {
            // Unparseable JSON or any other exception thrown above becomes 400 with code 10400 and
            // the exception text.
            error(400, 10400, "Bad request: $e")
        }
        send(exchange, reply.status, "application/json", gson.toJson(reply.body).toByteArray())
    }

    private inline fun <reified T> read(exchange: HttpExchange): T =
        gson.fromJson(exchange.requestBody.reader().readText(), T::class.java)

    /**
     * Drops parts without '=', decodes only the values and keeps the last of repeated keys:
     * "sessionUuid=a%20b" gives sessionUuid to "a b"; no query gives an empty map.
     */
    private fun query(exchange: HttpExchange) = (exchange.requestURI.rawQuery ?: "").split('&')
        .filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        // Closing the body in use ends the exchange.
        exchange.responseBody.use { it.write(bytes) }
    }

    @Synchronized
    private fun sessionStyle(uuid: String?): Reply {
        // A missing sessionUuid parameter looks up null and gets this same 404.
        val style = sessions[uuid]?.definition?.style ?: return error(404, 10004, "Unknown session")
        // A logo given as a path is served by this service.
        val logo = style.layout?.logo
        // A source "/logo.png" becomes baseUrl + "logo.png", which handle serves from LOGO_FILE;
        // the copy leaves the stored style unchanged.
        if (logo != null && logo.source.startsWith("/")) {
            return Reply(200, style.copy(layout = style.layout!!.copy(logo = ClientUIImage(baseUrl + logo.source.drop(1), logo.type))))
        }
        return Reply(200, style)
    }

    /**
     * Checks run in order: unknown session 404, closed 400, no phone 409, unknown country code
     * 400, attempt limit 400, where expired attempts count too.
     */
    @Synchronized
    private fun createAttempt(input: AttemptInput): Reply {
        val session = sessions[input.sessionUuid] ?: return error(404, 10004, "Unknown session")
        if (session.closed) return error(400, 20012, "The session is closed")
        input.userPhoneNumber?.let { session.phone = it }
        val phone = session.phone ?: return error(409, 14224, "A phone number is needed")
        if (data.countryCodes.none { it.uuid == phone.countryCodeUuid }) return error(400, 10006, "Unknown country code")
        if (session.attempts.size >= session.definition.maxAttempts) return error(400, 20014, "Too many attempts")
        if (input.userCancellationReason != null) {
            // With two methods the first cancellation moves index 0 to 1 and later ones keep it at
            // 1; an empty methods list makes the lookup below throw, which handle turns into 400.
            session.methodIndex = minOf(session.methodIndex + 1, session.definition.methods.lastIndex)
        }
        val method = session.definition.methods[session.methodIndex]
        val inverse = method == VerificationMethod.INVERSE_OTP_SMS || method == VerificationMethod.INVERSE_OTP_WHATSAPP
        // A draw of 4213 gives the code "004213"; the hash is the first eight hex characters of a
        // random UUID, upper-cased; expiry is now plus attemptSeconds times 1000 ms.
        val attempt = Attempt(
            uuid = UUID.randomUUID().toString(),
            session = session,
            method = method,
            input = input,
            expiresAt = now() + attemptSeconds * 1000,
            code = if (inverse) null else String.format("%06d", random.nextInt(1_000_000)),
            hash = if (inverse) UUID.randomUUID().toString().take(8).uppercase() else null,
        )
        session.attempts += attempt
        attempts[attempt.uuid] = attempt
        val number = "+${phoneCode(phone)} ${phone.cellphoneNumber}"
        // Printing stands in for sending; for an inverse attempt it prints a curl command that
        // delivers the expected message.
        if (inverse) {
            println("[verification service] attempt ${attempt.uuid}: waiting for a message holding ${attempt.hash} from $number to +$inboundNumber;" +
                " deliver it: curl -d '{\"from\":\"$number\",\"body\":\"${attempt.hash}\"}' ${baseUrl}phone-network/inbound")
        } else {
            println("[verification service] attempt ${attempt.uuid}: code ${attempt.code} sent by $method to $number")
        }
        // Masks all but the last four digits: phone code 1 and number 5551234567 give "+1
        // ******4567"; four or fewer digits are shown whole.
        val hint = "+${phoneCode(phone)} ${"*".repeat(maxOf(phone.cellphoneNumber.length - 4, 0))}${phone.cellphoneNumber.takeLast(4)}"
        return Reply(200, AttemptCreationResponse(
            uuid = attempt.uuid,
            type = method,
            userCanEditNumber = session.definition.userCanEditNumber,
            userPhoneNumberHint = hint,
            payload = GenericPayload(attempt.hash, if (inverse) inboundNumber else null, attempt.expiresAt),
            nudgeUser = false,
            helperData = HelperBundle(phone.countryCodeUuid, phone.cellphoneNumber),
        ))
    }

    /**
     * Throws when no country code matches; createAttempt checks that first.
     */
    private fun phoneCode(phone: PhoneBundle) = data.countryCodes.first { it.uuid == phone.countryCodeUuid }.phoneCode

    /**
     * Checks closed, then expiry (only strictly after expiresAt), then the code; a wrong code
     * neither closes the session nor adds an attempt, so retries are unlimited until expiry.
     */
    @Synchronized
    private fun submitAttempt(input: AttemptSubmission): Reply {
        val attempt = attempts[input.attemptUuid] ?: return error(404, 10005, "Unknown attempt")
        return when {
            attempt.session.closed -> error(400, 20012, "The session is closed")
            now() > attempt.expiresAt -> error(400, 20013, "The attempt has expired")
            attempt.code != input.code -> error(400, 20015, "Wrong code")
            else -> {
                // After this every attempt of the session reports closed through status.
                attempt.session.closed = true
                Reply(200, AttemptStatusResponse(attempt.session.definition.uuid, true, null))
            }
        }
    }

    @Synchronized
    private fun status(attemptUuid: String): Reply {
        // Reports the session's flag, so all its attempts answer alike, expired ones included.
        val attempt = attempts[attemptUuid] ?: return error(404, 10005, "Unknown attempt")
        return Reply(200, AttemptStatusResponse(attempt.session.definition.uuid, attempt.session.closed, null))
    }

    /**
     * A message from the user's phone: it completes the open inverse attempt whose hash it holds,
     * when it comes from that session's number. Returns whether it did.
     */
    @Synchronized
    fun receiveMessage(from: String, body: String): Boolean {
        // "+1 555-123-4567" gives "15551234567", which matches session number 5551234567 because
        // the digits need only end with it.
        val digits = from.filter { it.isDigit() }
        // The first, in creation order, open and unexpired inverse attempt whose hash appears
        // anywhere in the body; phone is non-null because createAttempt required one.
        val attempt = attempts.values.firstOrNull {
            it.isInverse && !it.session.closed && now() <= it.expiresAt && body.contains(it.hash!!) &&
                digits.endsWith(it.session.phone!!.cellphoneNumber)
        } ?: return false.also { println("[verification service] message from $from matched no open attempt") }
        attempt.session.closed = true
        println("[verification service] message from $from closed session ${attempt.session.definition.uuid}")
        return true
    }

    /** Holds the stream open until the session closes, then sends its SessionClosed event. */
    private fun streamEvents(exchange: HttpExchange, sessionUuid: String) {
        // An unknown session gets a 404 JSON error instead of a stream.
        val session = sessions[sessionUuid]
            ?: return send(exchange, 404, "application/json", gson.toJson(ErrorBody(10004, "Unknown session")).toByteArray())
        exchange.responseHeaders.add("Content-Type", "text/event-stream")
        // Length 0 makes the response chunked, so it can stay open with no body yet.
        exchange.sendResponseHeaders(200, 0)
        // Polls every 100 ms, reading closed under the service's lock, until the session closes or
        // stop() clears running; then one SessionClosed event is written and the stream ends.
        exchange.responseBody.use { out ->
            while (running && !synchronized(this) { session.closed }) Thread.sleep(100)
            // Server-sent event framing: a data line, then a blank line.
            out.write("data: ${gson.toJson(VerificationEvent(VerificationEventType.SessionClosed))}\n\n".toByteArray())
        }
    }

    companion object {
        const val LOGO_FILE = "stubs/verificationservice/logo.png"
    }
}

/** Starts the service on its own: args[0] is the data file; settings are system properties. */
fun main(args: Array<String>) {
    // With no argument this path is relative to the working directory, as is LOGO_FILE.
    val file = args.getOrElse(0) { "stubs/verificationservice/sessions.json" }
    val data = Gson().fromJson(File(file).readText(), ServiceData::class.java)
    // Port defaults to 8080 here, unlike the constructor's 0; both settings come from system
    // properties.
    val service = VerificationService(
        data,
        port = System.getProperty("verificationservice.port", "8080").toInt(),
        attemptSeconds = System.getProperty("verificationservice.attemptSeconds", "120").toLong(),
    ).start()
    println("[verification service] listening at ${service.baseUrl} (api key ${data.apiKey}, sessions ${data.sessions.map { it.uuid }})")
    // Blocks forever; the server's daemon threads alone wouldn't keep the JVM alive.
    Thread.currentThread().join()
}
