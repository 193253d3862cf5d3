/*
 * Starts, reloads and stops a libbox command server for the VPN service, and reports each status
 * change through the state notifier and the VPN service's broadcasts. The command server, TUN
 * descriptor, status and generation counter live in the companion object, so every handler
 * instance shares them. Stops and reloads increment the generation, and starts carry the
 * generation they were given. Work that finishes after a newer generation began skips the global
 * status changes, so late results cannot overwrite newer state. Stops and reloads run on the IO
 * dispatcher under a timeout, and a start can be wrapped in a timed coroutine that fails closed.
 */
package app.core

import android.Manifest
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.belvanix.vbox.box.service.VPNService
import go.Seq
import io.nekohasekai.libbox.CommandServer
import io.nekohasekai.libbox.CommandServerHandler
import io.nekohasekai.libbox.Libbox
import io.nekohasekai.libbox.SystemProxyStatus
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class BoxServiceHandler(val vpnService:VPNService,val analytics:VPNService):CommandServerHandler{
    /**
     * Only when this is true does stopBox unregister stopReceiver. It is reset straight after, so
     * a second stop does not unregister again.
     */
    var receiverRegistered=false

    val stateNotifier=StateNotifier(0)
    val coordinator=StartupCoordinator(stateNotifier)
    val notificationHelper=NotificationHelper(vpnService)

    val stopReceiver=StopReceiver(1,this)
    val binder=Binder()
    var label="所選節點"

    companion object{
        /**
         * Shared across instances. cleanup reads and nulls it before closing, so a concurrent
         * start sees null and fails instead of using a closed server.
         */
        @Volatile @JvmField var commandServer:CommandServer?=null
        @Volatile @JvmField var tunFd:ParcelFileDescriptor?=null
        @Volatile @JvmField var startTracker:StageTracker?=null
        @JvmField val lock=ServiceLock()
        /**
         * stopBox and serviceReload increment this. Any start or stop holding an older value is
         * stale and leaves status alone.
         */
        @JvmField val generation=AtomicInteger(0)
        /**
         * A shadow of the notifier's status, readable from any thread. stopBox and serviceReload
         * use it to decide whether there is anything to act on.
         */
        @Volatile @JvmField var status=ServiceStatus.Stopped
    }

    /**
     * Each field is read and nulled before it is closed, so a repeated cleanup finds nothing to
     * close. The order is: TUN fd, then closeService, then StopEvent, then close and destroyRef.
     * Each failure is logged or swallowed so the later steps still run.
     */
    suspend fun cleanup(){
        BoxRuntime.pending=null
        BoxRuntime.update(BoxRuntime.current,false)
        val fd=tunFd
        tunFd=null
        if(fd!=null){
            runCatching{
                fd.close()
            }.exceptionOrNull()?.let{
                println("service: error closing TUN fd: $it")
            }
        }
        val server=commandServer
        commandServer=null
        server?.let{
            runCatching{ it.closeService() }
        }?.exceptionOrNull()?.let{
            println("service: error when closing service: $it")
        }
        runCatching{
            ServiceEvents.events.emit(StopEvent())
        }
        server?.let{
            runCatching{
                it.close()
                // Releases the Go-side reference only after close, since the server must not be
                // used once it is destroyed.
                Seq.destroyRef(it.refnum)
                it
            }
        }?.exceptionOrNull()?.let{
            println("BoxService: cleanup close/destroyRef error: $it")
        }
    }

    /**
     * Emits at most once per tracker. finished is checked and set inside the tracker's lock, and a
     * tracker still "running" emits nothing. For example, startedAt=1000 and now=4500 give
     * total_ms=3500, while a negative startedAt gives -1. current_phase falls back from finalStage
     * to the active stage and then to defaultStage.
     */
    fun emitStartPhaseTiming(tracker:StageTracker){
        val payload=synchronized(tracker){
            if(tracker.finished||tracker.status=="running"){
                null
            }else{
                tracker.finished=true
                val now=SystemClock.elapsedRealtime()
                mapOf(
                    "gen" to tracker.generation.toString(),
                    "outcome" to tracker.status,
                    "detail" to tracker.detail,
                    "current_phase" to (tracker.finalStage?:tracker.findActiveStage()?:tracker.defaultStage),
                    "timeout_ms" to 30000L.toString(),
                    "total_ms" to (if(tracker.startedAt>=0L)(now-tracker.startedAt)else -1L).toString(),
                    "lock_wait_ms" to tracker.elapsedTime(now,"lock_wait").toString(),
                    "cleanup_ms" to tracker.elapsedTime(now,"cleanup").toString(),
                    "cmd_server_ms" to tracker.elapsedTime(now,"cmd_server").toString(),
                    "start_service_ms" to tracker.elapsedTime(now,"start_service").toString(),
                    "tun_ms" to tracker.elapsedTime(now,"tun").toString()
                )
            }
        }?:return

        println("BoxService: start phase timing ${payload.entries.joinToString(" "){"${it.key}=${it.value}"}}")

        runCatching{
            analytics.sendFireMarker("android-box-start-phase-timing",payload)
        }.onFailure{
            println("BoxService: failed to emit start phase timing marker: $it")
        }
    }

    fun showStatusMessage(message:String?,connected:Boolean){
        vpnService.broadcastStatus(connected,message,null,null,null,null)
    }

    /**
     * Marks Starting, then loads the current profile's config into the existing command server.
     * Each failure goes to stopAndAlert with the step that failed. The tracker is passed on only
     * while the coroutine is still active.
     */
    suspend fun startService(gen:Int,tracker:StageTracker?){
        println("box-service prepare start")
        try{
            withContext(Dispatchers.Main){
                status=ServiceStatus.Starting
                stateNotifier.setStatus(ServiceStatus.Starting)
            }
            val holder=ProfileStore.currentProfile
            label=holder.name
            BoxRuntime.awaitReady()

            Libbox.setMemoryLimit(false)
            val config=holder.buildConfig()
            println("prepare to startOrReloadService")
            val server=commandServer
            // A concurrent stop's cleanup may have nulled the server while this start was
            // suspended.
            if(server==null){
                stopAndAlert(gen, StartStep.CreateService, "commandServer is null (concurrent stop)", tracker)
                return
            }
            try{
                server.startOrReloadService(config,null)
            }catch(e:Exception){
                stopAndAlert(gen, StartStep.CreateService, e.message, if(coroutineContext.isActive) tracker else null)
                return
            }
            // Below Android Q fine location is checked, and from Q on background location. Without
            // it, the service that was just loaded is closed and the start fails.
            if(server.needWIFIState()){
                val permission=if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                    Manifest.permission.ACCESS_FINE_LOCATION
                }else{Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                if(ContextCompat.checkSelfPermission(vpnService,permission)!=
                    PackageManager.PERMISSION_GRANTED){
                    server.closeService()
                    stopAndAlert(gen, StartStep.RequestLocationPermission, null, tracker)
                    return
                }
            }

            // Throws if this start was cancelled, for example by a timeout, so it never reaches
            // Started.
            coroutineContext.ensureActive()

            // Set only when this start is still the latest generation
            var started=false
            // The generation check and the status write happen together on Main. A stop that has
            // since incremented the generation leaves this start unreported.
            withContext(Dispatchers.Main){
                if(gen==generation.get()){
                    status=ServiceStatus.Started
                    stateNotifier.setStatus(ServiceStatus.Started)
                    started=true
                }
            }
            // Success timing is emitted only when this start actually became Started.
            if(started&&tracker!=null){
                tracker.setStatus("success","started")
                emitStartPhaseTiming(tracker)
            }
            println("finished start service")
        }catch(e:Exception){
            stopAndAlert(gen, StartStep.StartService, e.message, if(coroutineContext.isActive) tracker else null)
        }
    }

    /**
     * A stale generation only marks the tracker "superseded". The current generation marks
     * "failure", sets manualStop, and runs cleanup. Because cleanup suspends, the generation is
     * checked again on Main before Stopped is set. The shown message falls back to the step's
     * name.
     */
    suspend fun stopAndAlert(gen:Int,step:StartStep,message:String?,tracker:StageTracker?){
        message?.let{println(it)}
        if(gen!=generation.get()){
            println("BoxService: stopAndAlert stale gen=$gen (${step.name}), skip global state mutation")
            if(tracker!=null){
                tracker.setStatus("superseded",step.name)
                emitStartPhaseTiming(tracker)
            }
            return
        }
        if(tracker!=null){
            tracker.setStatus("failure",step.name)
            emitStartPhaseTiming(tracker)
        }
        BoxState.active=false
        VPNService.manualStop=true
        cleanup()
        withContext(Dispatchers.Main){
            if(gen==generation.get()){
                status=ServiceStatus.Stopped
                stateNotifier.setStatus(ServiceStatus.Stopped)
                showStatusMessage(message?:step.name,false)
            }
        }
    }

    /** Runs a start under the service lock and [timeoutMs]; on timeout, [onTimeout] runs for this generation. */
    suspend fun runStartWithTimeout(tracker:StageTracker,gen:Int,timeoutMs:Long,start:suspend ()->Unit,onTimeout:suspend ()->Unit){
        TimedLifecycleCoroutine(tracker,gen,timeoutMs,{ onTimeout() },{ start() }).run()
    }

    suspend fun startBox(tracker:StageTracker)=boxServiceStarter(tracker,this,tracker.generation)

    /** A start that ran out of time fails closed, reported as a timeout of the stage it was in. */
    suspend fun onStartTimeout(tracker:StageTracker){
        tracker.setStatus("timeout","start_timeout")
        stopAndAlert(tracker.generation,StartStep.StartService,"start timeout",tracker)
    }

    /**
     * Returns early only when there is no server and the status is neither Started nor Starting.
     */
    fun stopBox(reason:String){
        if(commandServer==null && status!=ServiceStatus.Started && status!=ServiceStatus.Starting){
            return
        }
        val stopping=ServiceStatus.Stopping
        status=stopping
        // setStatus is used only on the main looper. Other threads post the status instead.
        if(Looper.myLooper()==Looper.getMainLooper()){
            stateNotifier.setStatus(stopping)
        }else{
            stateNotifier.postStatus(stopping)
        }

        VPNService.manualStop=true

        if(receiverRegistered){
            runCatching{
                vpnService.unregisterReceiver(stopReceiver)
            }
            receiverRegistered=false
        }

        notificationHelper.reset()
        // Runs only if cleanup exceeds the timeout and no newer generation started. Status is
        // still forced to Stopped, but broadcastStopped is not sent.
        val onTimeout:suspend ()->Unit={
            status=ServiceStatus.Stopped
            stateNotifier.postStatus(ServiceStatus.Stopped)
            showStatusMessage(reason,false)
        }
        val block:suspend ()->Unit={
            cleanup()
            status=ServiceStatus.Stopped
            stateNotifier.postStatus(ServiceStatus.Stopped)
            showStatusMessage(reason,false)
            vpnService.broadcastStopped(reason)
        }
        // incrementAndGet makes any in-flight start stale before cleanup begins.
        launchWithTimeout(generation.incrementAndGet(),10000L,block,onTimeout)
    }

    // Runs block on the IO dispatcher; if it does not finish in time and no newer generation started, runs onTimeout.
    @OptIn(DelicateCoroutinesApi::class)
    private fun launchWithTimeout(gen:Int,timeoutMs:Long,block:suspend ()->Unit,onTimeout:suspend ()->Unit){
        GlobalScope.launch(Dispatchers.IO){
            // The block returns Unit, so null here means the timeout cancelled it.
            if(withTimeoutOrNull(timeoutMs){ block() }==null && gen==generation.get()){
                onTimeout()
            }
        }
    }

    /**
     * Always reports the system proxy as neither available nor enabled.
     */
    override fun getSystemProxyStatus():SystemProxyStatus{
        val status=SystemProxyStatus()
        status.available=false
        status.enabled=false
        return status
    }

    /**
     * Acts only on a running service. The block and onTimeout read the generation when they run,
     * so they use the value after this increment unless another one came first. With no tracker, a
     * reload emits no timing.
     */
    override fun serviceReload(){
        if(status==ServiceStatus.Started&&commandServer!=null){
            notificationHelper.reset()
            stateNotifier.postStatus(ServiceStatus.Starting)
            val onTimeout:suspend ()->Unit={
                stopAndAlert(generation.get(), StartStep.StartService, null, null)
            }
            val block:suspend ()->Unit={
                startService(generation.get(),null)
            }
            launchWithTimeout(generation.incrementAndGet(),30000L,block,onTimeout)
            return
        }
        println("BoxService: serviceReload no-op (shadowStatus=$status, hasCmdServer=${commandServer!=null}, not superseding start/stop)")
    }

    override fun serviceStop(){stopBox("close")}

    /**
     * Any proxy toggle is handled as a reload, and isEnabled is not read.
     */
    override fun setSystemProxyEnabled(isEnabled:Boolean){
        serviceReload()
    }

    override fun writeDebugMessage(message:String){
        println("debug: ${message}")
    }
}
