/*
 * Exposes a React Native module named ReliableUpdate whose public methods each reject their
 * promise with FEATURE_DISABLED. It still tracks an update state and sends each change to
 * JavaScript as a ReliableUpdateState event. Installer events reach it through a listener that is
 * added to a shared registry at construction and removed in invalidate; these events move the
 * state to awaitingUser or failed. A state is sent only while JavaScript holds at least one
 * listener and the React instance is active. operationGeneration makes progress callbacks from
 * earlier operations stale once invalidate runs.
 */
package com.pelvalin.kaiLian.update

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import app.core.DownloadProgress
import app.core.InstallEvent
import app.core.InstallPermissionStates
import app.core.UnknownSourcesPermission
import app.core.UpdateDescriptor
import app.core.UpdateInstaller
import app.core.UpdateListenerRegistry
import app.core.UpdateRuntime
import app.core.UpdateState
import app.core.VerifiedApk

class ReliableUpdateModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val NAME = "ReliableUpdate"
    const val EVENT = "ReliableUpdateState"
    private const val PROGRESS_THROTTLE_MS = 250L

    /** The module's current state, as a step of its work that succeeded leaves it. */
    @JvmStatic
    fun currentState(module: ReliableUpdateModule): UpdateState = module.state
  }

  /**
   * A single named worker thread, stopped in invalidate.
   */
  private val executor = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "reliable-update-owner")
  }
  private val running = AtomicBoolean(false)
  /**
   * Once set, a later UserCancelled event no longer fails the update.
   */
  private val installCommitted = AtomicBoolean(false)
  /**
   * Number of JavaScript subscribers to EVENT, clamped at zero; emit stays silent while it is
   * zero.
   */
  private val listenerCount = AtomicLong(0)
  private val operationGeneration = AtomicLong(0)
  private val installer = UpdateInstaller().also { reactContext.packageManager.packageInstaller }
  @Volatile private var runtime: UpdateRuntime? = null
  @Volatile private var verifiedApk: VerifiedApk? = null
  @Volatile private var verifiedDescriptor: UpdateDescriptor? = null
  @Volatile private var state: UpdateState = UpdateState("idle")
  @Volatile private var lastProgressAt = 0L
  /**
   * A Failed event always fails the update, while a cancellation counts as a failure only before a
   * commit has been seen.
   */
  private val installListener: (InstallEvent) -> Unit = { event ->
    if (event is InstallEvent.Committed) {
      installCommitted.set(true)
      state = UpdateState("awaitingUser")
      emit(state)
    } else if (event is InstallEvent.Failed) {
      fail(event.errorCode, "installer failed before commit")
    } else if (event is InstallEvent.ConfirmationRequired) {
      state = UpdateState("awaitingUser")
      emit(state)
    } else if (event is InstallEvent.UserCancelled && !installCommitted.get()) {
      fail("INSTALLER_ERROR", "installation was cancelled before commit")
    }
  }

  init {
    installCommitted.set(false)
    if (installCommitted.get()) {
      state = UpdateState("awaitingUser")
    }
    // The registry holds this listener until invalidate removes it.
    UpdateListenerRegistry.listeners += installListener
  }

  override fun getName(): String = NAME

  @ReactMethod
  fun addListener(eventName: String) {
    if (eventName == EVENT) {
      listenerCount.incrementAndGet()
    }
  }

  @ReactMethod
  fun removeListeners(count: Double) {
    // Removing more listeners than were added clamps the count; for example, current 2 and count 3
    // give -1, which is stored as 0.
    listenerCount.updateAndGet { current ->
      val next = current - count.toLong()
      if (next < 0) 0 else next
    }
  }

  @ReactMethod
  fun startUpdateDownload(signedManifestBase64: String, promise: Promise) {
    promise.reject("FEATURE_DISABLED", "reliable updater is disabled")
  }

  @ReactMethod
  fun installVerifiedUpdate(promise: Promise) {
    promise.reject("FEATURE_DISABLED", "reliable updater is disabled")
  }

  @ReactMethod
  fun applyRootRotation(signedRootEnvelopeBase64: String, promise: Promise) {
    promise.reject("FEATURE_DISABLED", "reliable updater is disabled")
  }

  @ReactMethod
  fun cancelUpdate(promise: Promise) {
    promise.reject("FEATURE_DISABLED", "reliable updater is disabled")
  }

  @ReactMethod
  fun getCurrentState(promise: Promise) {
    promise.reject("FEATURE_DISABLED", "reliable updater is disabled")
  }

  private fun onDownloadProgress(
    generation: Long,
    fallbackUrl: String?,
    progress: DownloadProgress,
  ) {
    // Callbacks tagged with an older generation are dropped.
    if (operationGeneration.get() != generation) return
    lastProgressAt = System.currentTimeMillis()
    // Any progress report is recorded as verifying with progress 1.0, and the report's own values
    // are not read.
    state =
      UpdateState(
        state = "verifying",
        progress = 1.0,
        fallbackUrl = fallbackUrl,
      )
    emit(state)
  }

  private fun runInstall(
    apk: VerifiedApk,
    descriptor: UpdateDescriptor,
    promise: Promise,
  ) {
    if (UnknownSourcesPermission() == InstallPermissionStates.required) {
      state =
        UpdateState(
          state = "permissionRequired",
          errorCode = "UNKNOWN_SOURCES_PERMISSION_REQUIRED",
        )
      emit(state)
      promise.reject("UNKNOWN_SOURCES_PERMISSION_REQUIRED", "installation permission is required")
      return
    }
    // Once the permission check passes, the install always ends as failed with FEATURE_DISABLED.
    state =
      UpdateState(
        state = "failed",
        errorCode = "FEATURE_DISABLED",
        detail = "reliable updater is disabled",
      )
    emit(state)
    promise.reject("FEATURE_DISABLED", "reliable updater is disabled")
  }

  private fun fail(code: String, detail: String, fallbackUrl: String? = null) {
    state = UpdateState("failed", errorCode = code, detail = detail, fallbackUrl = fallbackUrl)
    emit(state)
  }

  private fun emit(value: UpdateState) {
    if (listenerCount.get() <= 0 || !reactContext.hasActiveReactInstance()) return
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(
        EVENT,
        Arguments.createMap().apply {
          putString("state", value.state)
          // Fields that are null are left out of the event map instead of being sent as null.
          value.progress?.let { putDouble("progress", it) }
          value.errorCode?.let { putString("errorCode", it) }
          value.detail?.let { putString("detail", it) }
          value.fallbackUrl?.let { putString("fallbackUrl", it) }
        },
      )
  }

  override fun invalidate() {
    // The generation is bumped first so that pending progress callbacks see a different generation
    // and return, and the listener is unregistered before the executor stops.
    operationGeneration.incrementAndGet()
    running.set(false)
    UpdateListenerRegistry.listeners -= installListener
    executor.shutdownNow()
    super.invalidate()
  }
}
