package app.core

/** The profile of the latest start. */
object ProfileStore {
    @Volatile
    var currentProfile = Profile()
}
