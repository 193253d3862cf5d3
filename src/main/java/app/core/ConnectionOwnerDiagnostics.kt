/*
 * Sends diagnostic fire markers about connection-owner lookups through VPNService.sendFireMarker:
 * lookup failures, package counts and uid names. Each report method fills a string map under a
 * fixed marker name and turns numbers and booleans into their toString text. The masking helpers
 * are separate, and the report methods send the strings they are given unchanged.
 */
package app.core

import com.belvanix.vbox.box.service.VPNService

/**
 * Fire markers about connection-owner lookups. Addresses and names are masked before they leave the
 * service: 192.168.1.20 gives 192.168.*.*, 2001:db8::1 gives 2001:*, com.example.app gives com.*(15).
 */
object ConnectionOwnerDiagnostics {
    /**
     * With a colon, the address counts as IPv6 and only the text before the first colon stays.
     * Otherwise the first two dot-separated parts stay, so "host" gives "host.*.*".
     */
    @JvmStatic
    fun redactAddress(address: String): String =
        if (address.contains(':')) address.substringBefore(':') + ":*"
        else address.split('.').take(2).joinToString(".") + ".*.*"

    /**
     * The count is the whole name's length. A name without a dot keeps all of it, so "app" gives
     * "app.*(3)".
     */
    @JvmStatic
    fun maskPackageName(name: String): String = name.substringBefore('.') + ".*(" + name.length + ")"

    /**
     * Uid names are masked the same way as package names.
     */
    @JvmStatic
    fun maskUidName(name: String): String = maskPackageName(name)

    /**
     * A null exception or errno is sent as an empty string. Source and destination go out as
     * passed, with no masking here.
     */
    @JvmStatic
    fun reportLookupFailure(service: VPNService, kind: String, exception: String?, errno: Int?, source: String, destination: String, ipProtocol: Int) {
        service.sendFireMarker(
            "android-connection-owner-lookup-failed",
            mapOf(
                "kind" to kind,
                "exception" to (exception ?: ""),
                "errno" to (errno?.toString() ?: ""),
                "source" to source,
                "destination" to destination,
                "ip_protocol" to ipProtocol.toString(),
            ),
        )
    }

    @JvmStatic
    fun reportPackages(packageCount: Int, service: VPNService, userName: String, classification: String, hasUserName: Boolean) {
        service.sendFireMarker(
            "android-connection-owner-packages",
            mapOf(
                "package_count" to packageCount.toString(),
                "user_name" to userName,
                "classification" to classification,
                "has_user_name" to hasUserName.toString(),
            ),
        )
    }

    /**
     * The uid is sent as decimal text, and hasName is sent as passed rather than derived from
     * name.
     */
    @JvmStatic
    fun reportUidName(uid: Int, service: VPNService, classification: String, name: String, hasName: Boolean) {
        service.sendFireMarker(
            "android-connection-owner-uid-name",
            mapOf(
                "uid" to uid.toString(),
                "classification" to classification,
                "name" to name,
                "has_name" to hasName.toString(),
            ),
        )
    }
}
