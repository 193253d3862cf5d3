package app.core

import java.util.regex.Matcher

/** The groups of a regex match as a list: the whole match first, then each group ("" for one that did not match). */
class CallbackList(private val holder: TaggedHolder) : AbstractList<String>() {
    private val matcher get() = holder.first as Matcher

    override val size: Int get() = matcher.groupCount() + 1

    override fun get(index: Int): String = matcher.group(index) ?: ""
}
