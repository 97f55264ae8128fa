package one.veriph.sdk.data

/**
 * AttemptBundle checks CLOSED first, so it wins over the other statuses. ERROR is the fallback.
 */
enum class AttemptStatus {
    /**
     * Attempt is OPENED.
     */
    OPENED,

    /**
     * Attempt is CLOSED.
     */
    CLOSED,

    /**
     * Attempt needs input from the user to proceed.
     */
    NEEDS_INPUT,

    /**
     * Attempt has exceeded the allowed number of verification attempts.
     */
    EXCEEDED,

    /**
     * Error undetermined.
     */
    ERROR
}
