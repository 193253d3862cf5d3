package app.core

import kotlinx.coroutines.sync.Mutex

/** The lock that lets one start or stop of the box run at a time. */
class ServiceLock : Mutex by Mutex()
