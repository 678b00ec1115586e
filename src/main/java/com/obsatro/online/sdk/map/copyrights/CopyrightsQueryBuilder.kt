package com.obsatro.online.sdk.map.copyrights

/**
 * Implementation of [ICopyrightsQuery]
 */
class CopyrightsQueryBuilder(private val context: CopyrightsContext) : ICopyrightsQuery {

    /**
     * Defaults to false, so a query built without calling withNoText asks for text.
     */
    private var noText = false

    /**
     * Setting no text for a copyrights query
     * @param noText flag that marks text as absent
     * @return Instance of CopyrightsQueryBuilder
     */
    override fun withNoText(noText: Boolean): CopyrightsQueryBuilder {
        this.noText = noText
        return this
    }

    /**
     * Builds a copyrights query
     * @return a [CopyrightsQuery] made from CopyrightsQueryBuilder fields.
     */
    fun build(): CopyrightsQuery {
        // The context given at creation is passed through unchanged on every build.
        return CopyrightsQuery(context, noText)
    }

    companion object {
        /**
         * Creates a new instance of the builder
         *
         * @return A created CopyrightsQueryBuilder
         */
        @JvmStatic
        fun create(context: CopyrightsContext): CopyrightsQueryBuilder {
            // Each call returns a fresh builder with noText reset to false.
            return CopyrightsQueryBuilder(context)
        }

    }

}
