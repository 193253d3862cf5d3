package app.core

import android.util.Base64

/** A node's profile: its name and its config, stored as Base64. */
class Profile {
    var name = ""
    var content = ""

    /** Two profiles with the same name and config are the same profile. */
    fun identity(): Pair<String, String> = name to content

    /** The config text the profile holds. */
    fun buildConfig(): String = String(Base64.decode(content, Base64.DEFAULT))
}
