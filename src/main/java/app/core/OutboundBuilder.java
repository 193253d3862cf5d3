/*
 * Builds the JSON configuration that a proxy core runs from one node description. It checks hosts,
 * ports and credentials, turns each advertised server kind into an outbound object, ranks the
 * outbounds, and wraps the pool with DNS servers, route rules and a tun inbound. buildProfile
 * parses a request string, checks its envelope, and then either builds a VLESS worker profile
 * itself or passes the node to buildNodeConfig, which gathers the primary, relay, ticket and tier
 * legs and finishes in buildConfig. A static block fills several string tables read by index at
 * class load, together with many aliases of those strings. Four lazily read pools hold sets and
 * tag affixes used on first access. Apart from these constants no method keeps state, and
 * diagnostics go out through Log, System.out and a LogSink callback.
 */
package app.core;

import android.util.Log;

import com.pelvalin.kaiLian.Rs;
import com.pelvalin.kaiLian.X;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Shared constants and the helpers that check, normalize and read outbound hosts, ports and JSON fields.
public final class OutboundBuilder {
    /** Singleton instance for stateless config building operations. */
    public static final OutboundBuilder INSTANCE = new OutboundBuilder();
    /**
     * Filled once at class load. The fields below read this array by fixed index, so it must hold
     * at least 32 entries or class initialization fails with ArrayIndexOutOfBoundsException.
     * Reordering its entries silently reassigns every constant that names an index.
     */
    public static final String[] appStrings = X.INSTANCE.i("");
    /**
     * Index 0 is read again as tableEntry0, so both names hold one string. It is the bucket
     * getOutboundPriority falls back to, and the first entry of DEFAULT_PRIORITY_TAGS, so by
     * default it ranks first.
     */
    public static final String TAG_DEFAULT = OutboundBuilder.appStrings[0];
    public static final String TAG_ALTERNATE = OutboundBuilder.appStrings[1];
    /**
     * Read in two roles. buildOutbounds and isValidOutboundConfig use it as an outbound type, and
     * getOutboundPriority uses it as a bucket name for tags that contain it or equal TAG_TUN.
     */
    public static final String TYPE_SECONDARY = OutboundBuilder.appStrings[2];
    /** Outbound type that uses Salamander obfuscation. */
    public static final String TAG_FALLBACK = OutboundBuilder.appStrings[3];
    /**
     * getOutboundPriority matches it as a tag substring, and filterSupportedProtocols lists it
     * among the accepted priority names.
     */
    public static final String TYPE_TLS_LIKE = OutboundBuilder.appStrings[4];
    /** Outbound type for Trojan nodes. */
    public static final String trojanType = OutboundBuilder.appStrings[5];
    /**
     * The bucket given to any outbound whose tag starts with TAG_BLOCK. It is also one of the
     * names filterSupportedProtocols keeps from a node's fp list.
     */
    public static final String TAG_PREFERRED = OutboundBuilder.appStrings[6];
    /** Outbound type for VLESS nodes. */
    public static final String vlessType = OutboundBuilder.appStrings[7];
    /**
     * The multiplex protocol name written into every object createDefaultMultiplex returns.
     */
    public static final String PROTOCOL_MULTIPLEX = OutboundBuilder.appStrings[8];
    /**
     * Indexes 9 to 13 are read here. Indexes 10, 12 and 13 are read again as TAG_CLIENT, TAG_ROUTE
     * and TAG_DNS, so those names repeat these strings rather than adding new ones.
     */
    public static final String ENTRY_9 = OutboundBuilder.appStrings[9];
    public static final String ENTRY_10 = OutboundBuilder.appStrings[10];
    public static final String ENTRY_11 = OutboundBuilder.appStrings[11];
    public static final String ENTRY_12 = OutboundBuilder.appStrings[12];
    public static final String ENTRY_13 = OutboundBuilder.appStrings[13];
    /**
     * The blank finals from here on are assigned once in the static block. Reading one by its
     * simple name before its assignment there does not compile, which keeps the alias order
     * checked.
     */
    public static final String TAG_BLOCK;
    public static final String ENTRY_16;
    public static final String ENTRY_17;
    public static final String ENTRY_18;
    public static final String TAG_REALITY;
    public static final String ENTRY_20;
    public static final String ENTRY_21;
    public static final String TAG_TUN;
    public static final String ENTRY_23;
    public static final String ENTRY_24;
    public static final String ENTRY_25;
    public static final String ENTRY_26;
    public static final String ENTRY_27;
    public static final String ENTRY_28;
    public static final String ENTRY_29;
    public static final String ENTRY_30;
    public static final String ENTRY_31;
    /**
     * googleDohTag and googleDohServer copy this pair. buildConfig emits the matching DNS server
     * and its domain rule only when egress outbounds are supplied.
     */
    public static final String DNS_GOOGLE_TAG;
    public static final String DNS_GOOGLE_SERVER;
    /**
     * Copied into remoteDohTag and remoteDohServer. buildConfig always emits this server and sends
     * the service suffixes and the non-cn geosite set to it.
     */
    public static final String DNS_WHATSAPP_TAG;
    public static final String DNS_WHATSAPP_SERVER;
    /**
     * Service domain suffixes that buildConfig resolves through the remote DoH server. The same
     * list instance is read under many alias names, including whatsappDomainSuffixes, primaryList,
     * CONFIG_LIST_1 and presetEntries.
     */
    public static final List SERVICE_DOMAINS;
    /**
     * Exact host names, read by buildConfig as directDomains. They get both a local DNS rule and a
     * direct route rule there.
     */
    public static final List allowedKinds;
    /**
     * Read as directDomainSuffixes. buildConfig gives these suffixes local resolution and a direct
     * route.
     */
    public static final List CAPTIVE_PORTAL_DOMAINS;
    /**
     * Read as extraDirectDomainSuffixes. buildConfig treats them exactly like
     * directDomainSuffixes, with one local DNS rule and one direct route rule each.
     */
    public static final List VENDOR_DOMAINS;
    /**
     * Read as telegramDomainSuffixes. buildConfig routes these suffixes to proxy only when its
     * telegramCanary argument is true, which buildNodeConfig sets from flags.tgRouteAudit.
     */
    public static final List TELEGRAM_DOMAINS;
    /**
     * Read as DEFAULT_REQUIRED_ENTRIES and EXTRA_ENTRIES. buildNodeConfig passes it to buildConfig
     * as the QUIC reject suffix list when the node's rqd list has no non-blank entry.
     */
    public static final List EXTRA_HOSTS;
    /**
     * An ordered tag-to-server map with three roles. buildConfig adds one HTTPS DNS server per
     * entry. As STANDBY_LEG_ALLOWLIST and allowlist it decides which requested final DNS leg is
     * accepted. So any accepted dfl override always names a server present in the config.
     */
    public static final LinkedHashMap DNS_PROXY_ALTERNATIVES;
    /**
     * The priority order used when a node's fp list is missing or keeps no known name. It is built
     * in the static block only after TAG_REALITY has been assigned.
     */
    public static final List DEFAULT_PRIORITY_TAGS;
    public static final String amneziaWgType;
    /**
     * One of four pools built from PoolLoader ids 12 to 15 and read through getValue at the use
     * sites. From those casts, pool 12 yields the allowed fingerprint set used by
     * optLowercaseOption, and pool 13 the slug set used by parseCnRouting.
     */
    public static final CachePool allowedFingerprints;
    /**
     * Read as MATCHING_SLUGS, sharedInstance, secondaryPool and CONFIG_STATE. parseCnRouting casts
     * its value to a Set and looks the node's f1 slug up in it.
     */
    public static final CachePool lazyInstance13;
    /**
     * Read as tagPrefixHolder by buildEgressCleanTiers and buildOutboundsSkippingTypes, and as
     * outboundTagSuffix by buildGeTiers. So one string serves as a tag prefix in two builders and
     * as the middle part of the tag in the third.
     */
    public static final CachePool lazyInstance14;
    /**
     * Read as entryTagSuffix. buildEntries appends its value after the running counter in every
     * VLESS worker fallback tag.
     */
    public static final CachePool lazyInstance15;


    /**
     * A second table filled at class load. Indexes up to 11 are read below, so it must hold at
     * least 12 entries. nativeStrings, stringTable, DECODED_STRINGS and shieldValues each make
     * their own call with the same argument and are indexed independently.
     */
    public static final String[] SHIELD_STRINGS =
            com.pelvalin.kaiLian.X.INSTANCE.i("com.pelvalin.kshield");

    /**
     * Indexes 1, 2, 3, 5, 6, 9, 10 and 11 of SHIELD_STRINGS are read here. Of these, TAG_BASE,
     * SHIELD_STRING_5, defaultFingerprint, TRANSPORT_TYPE and TAG_SERVER are the ones the methods
     * below actually use.
     */
    public static final String SHIELD_STRING_1 = OutboundBuilder.SHIELD_STRINGS[1];

    /**
     * Joined into both primaryTag() and shortTag(). buildNodeConfig treats either result in the ds
     * list as a request to drop anytls-type legs and the inner proxy.
     */
    public static final String TAG_BASE = OutboundBuilder.SHIELD_STRINGS[2];

    public static final String SHIELD_STRING_3 = OutboundBuilder.SHIELD_STRINGS[3];

    /**
     * Returned by getShieldString5(). buildNodeConfig looks that value up in ds to decide whether
     * trojan-type legs are dropped from the pool.
     */
    public static final String SHIELD_STRING_5 = OutboundBuilder.SHIELD_STRINGS[5];

    public static final String SHIELD_STRING_6 = OutboundBuilder.SHIELD_STRINGS[6];

    /** Default uTLS fingerprint. */
    public static final String defaultFingerprint = OutboundBuilder.SHIELD_STRINGS[9];

    /**
     * The transport type buildVlessWsOutbound writes into each VLESS leg's transport object, next
     * to the path, Host header and early-data settings.
     */
    public static final String TRANSPORT_TYPE = OutboundBuilder.SHIELD_STRINGS[10];

    /**
     * shortTag() takes the first four characters of this string. A value shorter than four
     * characters would make that call throw StringIndexOutOfBoundsException during
     * buildNodeConfig.
     */
    public static final String TAG_SERVER = OutboundBuilder.SHIELD_STRINGS[11];

    /**
     * The PRESET_ constants and the other blank finals declared down to presetEntries are aliases
     * filled in the static block from the ENTRY_ strings, the domain lists and the pools.
     */
    public static final String PRESET_STRING_1;

    public static final String PRESET_STRING_2;

    public static final String PRESET_STRING_3;

    /**
     * The key under which buildExpiringClaims stores the credential. buildNodeConfig reads the
     * same key, as CREDENTIAL_KEY, both from the node and from the claims object it builds.
     */
    public static final String CLAIM_VALUE_KEY;

    /**
     * The key for the expiry seconds in the claims object. It is read back as
     * CREDENTIAL_NUMBER_KEY when each primary-type outbound is built.
     */
    public static final String CLAIM_EXPIRY_KEY;

    public static final String PRESET_STRING_4;

    public static final String PRESET_STRING_5;

    public static final List PRESET_LIST_1;

    public static final List PRESET_LIST_2;

    public static final List PRESET_LIST_3;

    public static final List PRESET_LIST_4;

    public static final List PRESET_LIST_5;

    public static final String PRESET_STRING_6;

    /**
     * LAZY_PRESET_1, LAZY_PRESET_2 and LAZY_PRESET_3 are pools 12, 14 and 15 under other names.
     * MATCHING_SLUGS is pool 13.
     */
    public static final CachePool LAZY_PRESET_1;

    // Lazily loaded set of slugs that enable CN routing
    public static final CachePool MATCHING_SLUGS;

    public static final CachePool LAZY_PRESET_2;

    public static final CachePool LAZY_PRESET_3;


    /** Protocol and option names supplied by the native library. */
    public static final String[] nativeStrings = com.pelvalin.kaiLian.X.INSTANCE.i("com.pelvalin.kshield");
    /**
     * Entries 4, 8 and 10 of nativeStrings. The same indexes are read again further down as
     * nativeString4, nativeString8 and nativeString10.
     */
    public static final String nativeEntry4 = OutboundBuilder.nativeStrings[4];
    public static final String nativeEntry8 = OutboundBuilder.nativeStrings[8];
    public static final String nativeEntry10 = OutboundBuilder.nativeStrings[10];
    public static final String derivedName;
    public static final String derivedValue;
    public static final List primaryEntries;
    public static final List secondaryEntries;
    /** Lazily computed prefix for outbound tags. */
    public static final CachePool tagPrefixHolder;
    /**
     * The same pool instance as entryTagSuffix and LAZY_PRESET_3.
     */
    public static final CachePool secondaryHolder;

    /**
     * These read the same indexes as ENTRY_10, ENTRY_12 and ENTRY_13, so they add names, not
     * values.
     */
    public static final String TAG_CLIENT = OutboundBuilder.appStrings[10];
    public static final String TAG_ROUTE = OutboundBuilder.appStrings[12];
    public static final String TAG_DNS = OutboundBuilder.appStrings[13];
    /**
     * The prefix of the tags buildEntries gives VLESS worker fallback legs. It shares
     * appStrings[14] with PRESET_STRING_1, sharedText1, reservedFirst and CONFIG_STRING_1.
     */
    public static final String ENTRY_TAG_PREFIX;
    /** Tag prefix for the outbounds built from the resolved endpoints. */
    public static final String TAG_REJECT;
    /** Tag prefix for the outbounds built from the backup domains. */
    public static final String TAG_PROXY;
    /**
     * The same string as ENTRY_23, which also backs envelopeMarker, TAG_MIXED, CONFIG_STRING_4,
     * CLAIM_EXPIRY_KEY and URI_SEED_SEGMENT_PLUS.
     */
    public static final String TAG_BYPASS;
    /**
     * These three are assigned SERVICE_DOMAINS, CAPTIVE_PORTAL_DOMAINS and VENDOR_DOMAINS in the
     * static block, so they hold domain lists.
     */
    public static final List hostLabelIndices;
    public static final List labelIndices;
    public static final List labelSource;
    /**
     * Both read from pools, 14 and 15, which buildGeTiers and buildEntries resolve through
     * getValue on each call.
     */
    public static final CachePool outboundTagSuffix;
    public static final CachePool entryTagSuffix;

    /**
     * A further table filled at class load with the same argument. Only indexes 4, 6, 8, 10 and 11
     * are read, so it needs at least 12 entries.
     */
    public static final String[] stringTable = X.INSTANCE.i("com.pelvalin.kshield");
    public static final String tableEntry4 = OutboundBuilder.stringTable[4];
    public static final String tableEntry6 = OutboundBuilder.stringTable[6];
    public static final String tableEntry8 = OutboundBuilder.stringTable[8];
    public static final String tableEntry10 = OutboundBuilder.stringTable[10];
    public static final String tableEntry11 = OutboundBuilder.stringTable[11];
    public static final String sharedText1;
    public static final String sharedText2;
    public static final String sharedText3;
    public static final String sharedText4;
    public static final String sharedText5;
    public static final String sharedText6;
    public static final String sharedText7;
    public static final List sharedList1;
    public static final List sharedList2;
    public static final List sharedList3;
    /**
     * Declared as kotlin.Lazy, yet the static block assigns it a CachePool. So CachePool is a Lazy
     * implementation and its value comes from getValue.
     */
    public static final Lazy sharedInstance;

    /**
     * Reads the same index as TAG_ALTERNATE, so both names hold one string.
     * filterSupportedProtocols lists it among the accepted priority names.
     */
    public static final String TAG_SECONDARY = OutboundBuilder.appStrings[1];
    public static final String TAG_HTTP;
    public static final String TAG_SOCKS;
    public static final String TAG_MIXED;
    public static final String TAG_RESERVED;
    public static final List EXTRA_ENTRIES;
    public static final List DEFAULT_PROTOCOLS;

    /**
     * More entries of nativeStrings, read by index. Indexes 4, 8 and 10 repeat nativeEntry4,
     * nativeEntry8 and nativeEntry10.
     */
    public static final String nativeString0 = OutboundBuilder.nativeStrings[0];
    public static final String nativeString1 = OutboundBuilder.nativeStrings[1];
    public static final String nativeString3 = OutboundBuilder.nativeStrings[3];
    public static final String nativeString4 = OutboundBuilder.nativeStrings[4];
    public static final String nativeString6 = OutboundBuilder.nativeStrings[6];
    public static final String nativeString8 = OutboundBuilder.nativeStrings[8];
    public static final String nativeString9 = OutboundBuilder.nativeStrings[9];
    public static final String nativeString10 = OutboundBuilder.nativeStrings[10];
    public static final String u;
    public static final String reservedString;
    /**
     * DoH tag and server pairs that buildConfig emits, both with detour proxy. The google pair
     * appears only when egress outbounds are supplied, while the remote pair is always present.
     */
    public static final String googleDohTag;
    public static final String googleDohServer;
    public static final String remoteDohTag;
    public static final String remoteDohServer;
    /**
     * Domain list aliases used by buildConfig's DNS and route rules: service suffixes, exact
     * direct hosts, two direct suffix lists and the canary suffix list.
     */
    public static final List whatsappDomainSuffixes;
    public static final List directDomains;
    public static final List directDomainSuffixes;
    public static final List extraDirectDomainSuffixes;
    public static final List telegramDomainSuffixes;
    /**
     * The same map as DNS_PROXY_ALTERNATIVES. buildConfig iterates it in insertion order to add
     * the alternative DoH servers.
     */
    public static final LinkedHashMap extraDohServers;

    /**
     * Indexes 0 and 5 of appStrings again, so these equal TAG_DEFAULT and trojanType.
     */
    public static final String tableEntry0 = OutboundBuilder.appStrings[0];
    public static final String tableEntry5 = OutboundBuilder.appStrings[5];
    public static final String reservedFirst;
    /**
     * The tag prefix buildProfile uses for worker-profile outbounds. It is TAG_REJECT, so worker
     * profiles and buildVlessConfig number their endpoint legs under one prefix.
     */
    public static final String outboundTagPrefix;
    /**
     * The probe URL for worker profiles when no worker supplies a usable HTTPS URL. It is
     * TAG_HTTP, the same string as DEFAULT_NODE_OPTION.
     */
    public static final String defaultCdnUrl;
    public static final String reservedSecond;
    public static final String reservedThird;
    /**
     * buildProfile requires the request's envelopeKey field to equal envelopeMarker. Any other
     * value, including a missing one, throws IllegalArgumentException before anything is built.
     */
    public static final String envelopeMarker;
    public static final String envelopeKey;
    /**
     * buildProfile reads modeKey with defaultMode as the fallback. Only a value equal to
     * workerMode takes the worker branch; every other value goes to buildNodeConfig.
     */
    public static final String modeKey;
    public static final String defaultMode;
    public static final String workerMode;
    public static final String reservedFourth;
    /**
     * Worker vc keys for the probe URL, tried in this order. The same keys serve buildVlessConfig
     * as serverNameKey and addressKey, and cdnUrlKey serves buildNodeConfig as NODE_OPTION_KEY.
     */
    public static final String cdnUrlKey;
    public static final String cdnUrlFallbackKey;
    public static final String reservedFifth;
    public static final List primaryList;
    public static final List secondaryList;
    public static final List tertiaryList;
    /**
     * The allowlist of final DNS leg names for worker profiles. It is the same map as
     * DNS_PROXY_ALTERNATIVES, so an accepted name always matches an emitted DoH server tag.
     */
    public static final LinkedHashMap allowlist;
    public static final CachePool secondaryPool;

    /**
     * A fifth table filled at class load. Indexes 0 through 13 are read, so it needs at least 14
     * entries.
     */
    public static final String[] DECODED_STRINGS = X.INSTANCE.i("com.pelvalin.kshield");
    /**
     * The outbound type of the primary, CDN WebSocket and inner-proxy legs that buildNodeConfig
     * builds.
     */
    public static final String PRIMARY_TYPE = OutboundBuilder.DECODED_STRINGS[0];
    /**
     * The protocol name of the WebSocket legs. It is also the key under which fingerprintMap
     * supplies their uTLS fingerprint.
     */
    public static final String WS_PROTOCOL = OutboundBuilder.DECODED_STRINGS[1];
    public static final String ANYTLS_TYPE = OutboundBuilder.DECODED_STRINGS[2];
    /**
     * buildNodeConfig collects legs of this type into the hysteria2 group, and adds it to
     * builtKinds when tier legs of that count were built.
     */
    public static final String HYSTERIA2_TYPE = OutboundBuilder.DECODED_STRINGS[3];
    public static final String DECODED_STRING_4 = OutboundBuilder.DECODED_STRINGS[4];
    /**
     * Read from a different table than trojanType. buildNodeConfig matches legs against this one
     * when trojan is disabled and when filling builtKinds.
     */
    public static final String TROJAN_TYPE = OutboundBuilder.DECODED_STRINGS[5];
    public static final String DECODED_STRING_6 = OutboundBuilder.DECODED_STRINGS[6];
    /**
     * The nodeType value that makes buildNodeConfig return through buildVlessConfig.
     */
    public static final String VLESS_NODE_TYPE = OutboundBuilder.DECODED_STRINGS[7];
    public static final String DECODED_STRING_8 = OutboundBuilder.DECODED_STRINGS[8];
    /**
     * The uTLS fingerprint buildNodeConfig passes to optLowercaseOption when fingerprintMap gives
     * none or an unlisted one.
     */
    public static final String DEFAULT_FINGERPRINT = OutboundBuilder.DECODED_STRINGS[9];
    public static final String DECODED_STRING_10 = OutboundBuilder.DECODED_STRINGS[10];
    /**
     * The tag of the direct primary leg. Listing it in ds disables that leg, unless the rescue
     * rule in buildNodeConfig brings it back because nothing else could carry traffic.
     */
    public static final String PRIMARY_TAG = OutboundBuilder.DECODED_STRINGS[11];
    /**
     * The tag of the CDN WebSocket leg. Listing it in ds keeps that leg out of the pool.
     */
    public static final String CDN_WS_TAG = OutboundBuilder.DECODED_STRINGS[12];
    public static final String UNCHECKED_DISABLE_TAG = OutboundBuilder.DECODED_STRINGS[13];
    public static final String CONFIG_STRING_1;
    public static final String CONFIG_STRING_2;
    public static final String CONFIG_STRING_3;
    /**
     * The same string as TAG_REALITY. Its suffix after the first six characters names the reality
     * kind that buildNodeConfig puts into builtKinds.
     */
    public static final String REALITY_LEG_TAG;
    /**
     * The probe URL used when the node's NODE_OPTION_KEY value is missing or is not an accepted
     * HTTPS URL.
     */
    public static final String DEFAULT_NODE_OPTION;
    /**
     * The tags of the anytls leg and of the inner proxy that detours through it. The inner proxy's
     * detour field is set to ANYTLS_TAG, so the two must stay in step.
     */
    public static final String ANYTLS_TAG;
    public static final String ANYTLS_INNER_PROXY_TAG;
    public static final String CONFIG_STRING_4;
    public static final String CONFIG_STRING_5;
    /**
     * Aliases of CLAIM_VALUE_KEY and CLAIM_EXPIRY_KEY. The credential and the expiry are written
     * under these keys in every primary-type outbound.
     */
    public static final String CREDENTIAL_KEY;
    public static final String CREDENTIAL_NUMBER_KEY;
    /**
     * The same key as cdnUrlKey. buildNodeConfig reads it from the node root rather than from a vc
     * object.
     */
    public static final String NODE_OPTION_KEY;
    public static final String CONFIG_STRING_6;
    public static final String CONFIG_STRING_7;
    public static final String CONFIG_STRING_8;
    public static final String CONFIG_STRING_9;
    public static final String CONFIG_STRING_10;
    public static final List CONFIG_LIST_1;
    public static final List CONFIG_LIST_2;
    public static final List CONFIG_LIST_3;
    public static final List CONFIG_LIST_4;
    /**
     * EXTRA_HOSTS under another name. It is the fallback list of QUIC reject suffixes when a
     * node's rqd list is empty.
     */
    public static final List DEFAULT_REQUIRED_ENTRIES;
    /**
     * The same map as DNS_PROXY_ALTERNATIVES. buildNodeConfig accepts a dfl value only when it is
     * one of this map's keys.
     */
    public static final LinkedHashMap STANDBY_LEG_ALLOWLIST;
    public static final String CONFIG_STRING_11;
    public static final CachePool CONFIG_STATE;

    public static final String[] shieldValues = com.pelvalin.kaiLian.X.INSTANCE.i("com.pelvalin.kshield");

    /**
     * Aliases of ENTRY_21, ENTRY_23, the two probe URL keys and ENTRY_31.
     */
    public static final String URI_SEED_SEGMENT;
    public static final String URI_SEED_SEGMENT_PLUS;
    /**
     * The vc keys buildVlessConfig tries, in this order, for its probe URL.
     */
    public static final String serverNameKey;
    public static final String addressKey;
    public static final String URI_SEED_ASCII;
    /**
     * SERVICE_DOMAINS and EXTRA_HOSTS again under two more names.
     */
    public static final List presetEntries;
    public static final List extraEntries;

    static {
        // Kept in a local only: index 14 has no field of its own but is copied into
        // PRESET_STRING_1, ENTRY_TAG_PREFIX, sharedText1, reservedFirst and CONFIG_STRING_1.
        String entry14 = appStrings[14];
        // Each assignment here reads a table filled by a field initializer above. Java runs static
        // initializers and static blocks in textual order, so those tables are ready by now.
        TAG_BLOCK = appStrings[15];
        ENTRY_16 = appStrings[16];
        ENTRY_17 = appStrings[17];
        ENTRY_18 = appStrings[18];
        TAG_REALITY = appStrings[19];
        ENTRY_20 = appStrings[20];
        ENTRY_21 = appStrings[21];
        TAG_TUN = appStrings[22];
        ENTRY_23 = appStrings[23];
        ENTRY_24 = appStrings[24];
        ENTRY_25 = appStrings[25];
        ENTRY_26 = appStrings[26];
        ENTRY_27 = appStrings[27];
        ENTRY_28 = appStrings[28];
        ENTRY_29 = appStrings[29];
        ENTRY_30 = appStrings[30];
        ENTRY_31 = appStrings[31];
        // The literal tag and server for the egress DoH entry, then for the remote one. The two
        // server literals are equal.
        DNS_GOOGLE_TAG = "dns_google_a1";
        DNS_GOOGLE_SERVER = "8.8.8.8";
        DNS_WHATSAPP_TAG = "dns_whatsapp_a1";
        DNS_WHATSAPP_SERVER = "8.8.8.8";
        // listOf gives one shared list that every alias points at. buildConfig copies it into a
        // new JSONArray on each call, so building rules never changes it.
        SERVICE_DOMAINS = CollectionsKt.listOf(new String[]{"whatsapp.net", "whatsapp.com", "instagram.com", "cdninstagram.com", "facebook.com",
                "", "messenger.com", "telegram.org", "", "telegra.ph", "signal.org", "twitter.com",
                "", "twimg.com", "", "line.me", "line-apps.com", "line-scdn.net", "reddit.com", "redd.it",
                "redditstatic.com", "redditmedia.com", "discord.com", "discord.gg", "discordapp.com", "discordapp.net",
                "discordcdn.com", "wikipedia.org", "wikimedia.org", "wikimediafoundation.org", "wmfusercontent.org",
                "pinterest.com", "pinimg.com", "pin.it", "medium.com", "twitch.tv", "", "",
                "", "live-video.net", "", "", "vimeo.com", "",
                "dropbox.com", "dropboxapi.com", "dropboxstatic.com", "dropboxusercontent.com", "tumblr.com",
                "", "quora.com", "quoracdn.net", "", "duckduckgo.com"});
        // Exact host names that buildConfig resolves locally and routes direct.
        allowedKinds = CollectionsKt.listOf(new String[]{"connectivitycheck.gstatic.com", "captive.apple.com", "clients3.google.com",
                "msftconnecttest.com", ""});
        CAPTIVE_PORTAL_DOMAINS = CollectionsKt.listOf(new String[]{"cp.cloudflare.com", "evawifi.com", "inflightpanasonic.aero", "pacwisp.net"});
        VENDOR_DOMAINS = CollectionsKt.listOf(new String[]{"apple.com", "", "", "", "aaplimg.com",
                "apple-dns.net", "microsoft.com", "microsoft.com.cn", "windowsupdate.com", "office.com", "azure.cn",
                "chinacloudapi.cn", "amazon.cn", "", "amazonaws.com.cn", "amazoncloud.cn"});
        TELEGRAM_DOMAINS = CollectionsKt.listOf(new String[]{"telegram.org", "", "telegra.ph"});
        EXTRA_HOSTS = CollectionsKt.listOf(new String[]{"", "", "", ""});
        // linkedMapOf keeps insertion order, which fixes the order in which buildConfig emits the
        // alternative DoH servers.
        DNS_PROXY_ALTERNATIVES = MapsKt.linkedMapOf(new Pair<>("dns_proxy_alt_cf", "1.1.1.1"), new Pair<>("dns_proxy_alt_google", "8.8.8.8"),
                new Pair<>("dns_proxy_alt_quad9", "9.9.9.9"), new Pair<>("dns_proxy_alt_nextdns", "dns.nextdns.io"),
                new Pair<>("dns_proxy_alt_adguard", "dns.adguard-dns.com"));
        // Must stay after TAG_REALITY's assignment above; a blank final read before its assignment
        // does not compile.
        DEFAULT_PRIORITY_TAGS = CollectionsKt.listOf(new String[]{TAG_DEFAULT, TAG_ALTERNATE, TAG_REALITY, TYPE_SECONDARY, TAG_FALLBACK});
        amneziaWgType = new String(new char[]{});
        // CachePool wraps each PoolLoader id, and the values are read through getValue at each use
        // site.
        allowedFingerprints = new CachePool(new PoolLoader(12));
        lazyInstance13 = new CachePool(new PoolLoader(13));
        lazyInstance14 = new CachePool(new PoolLoader(14));
        lazyInstance15 = new CachePool(new PoolLoader(15));
        // Other names for these constants: where two names serve one value in one role (the claim
        // keys, the probe URL, its keys and default, the tag prefix, the DoH servers and domain
        // lists, the leg allowlist) they share it; the others take the constants of their kind in order.
        PRESET_STRING_1 = entry14;
        PRESET_STRING_2 = ENTRY_16;
        PRESET_STRING_3 = ENTRY_17;
        CLAIM_VALUE_KEY = ENTRY_21;
        CLAIM_EXPIRY_KEY = ENTRY_23;
        PRESET_STRING_4 = ENTRY_24;
        PRESET_STRING_5 = ENTRY_25;
        PRESET_LIST_1 = SERVICE_DOMAINS;
        PRESET_LIST_2 = allowedKinds;
        PRESET_LIST_3 = CAPTIVE_PORTAL_DOMAINS;
        PRESET_LIST_4 = VENDOR_DOMAINS;
        PRESET_LIST_5 = TELEGRAM_DOMAINS;
        PRESET_STRING_6 = amneziaWgType;
        LAZY_PRESET_1 = allowedFingerprints;
        MATCHING_SLUGS = lazyInstance13;
        LAZY_PRESET_2 = lazyInstance14;
        LAZY_PRESET_3 = lazyInstance15;
        derivedName = ENTRY_20;
        derivedValue = ENTRY_21;
        primaryEntries = SERVICE_DOMAINS;
        secondaryEntries = allowedKinds;
        tagPrefixHolder = lazyInstance14;
        secondaryHolder = lazyInstance15;
        // ENTRY_TAG_PREFIX shares appStrings[14] with the other aliases of entry14 in this block.
        ENTRY_TAG_PREFIX = entry14;
        // TAG_REJECT and TAG_PROXY prefix buildVlessConfig's endpoint and backup-domain legs.
        // TAG_REJECT also becomes outboundTagPrefix below.
        TAG_REJECT = ENTRY_16;
        TAG_PROXY = ENTRY_17;
        TAG_BYPASS = ENTRY_23;
        hostLabelIndices = SERVICE_DOMAINS;
        labelIndices = CAPTIVE_PORTAL_DOMAINS;
        labelSource = VENDOR_DOMAINS;
        outboundTagSuffix = lazyInstance14;
        entryTagSuffix = lazyInstance15;
        sharedText1 = entry14;
        sharedText2 = ENTRY_20;
        sharedText3 = ENTRY_21;
        sharedText4 = ENTRY_23;
        sharedText5 = ENTRY_24;
        sharedText6 = ENTRY_25;
        sharedText7 = ENTRY_26;
        sharedList1 = SERVICE_DOMAINS;
        sharedList2 = allowedKinds;
        sharedList3 = CAPTIVE_PORTAL_DOMAINS;
        sharedInstance = lazyInstance13;
        // TAG_HTTP must be assigned before defaultCdnUrl and DEFAULT_NODE_OPTION copy it further
        // down.
        TAG_HTTP = ENTRY_18;
        TAG_SOCKS = ENTRY_20;
        TAG_MIXED = ENTRY_23;
        TAG_RESERVED = ENTRY_24;
        EXTRA_ENTRIES = EXTRA_HOSTS;
        DEFAULT_PROTOCOLS = DEFAULT_PRIORITY_TAGS;
        u = ENTRY_30;
        reservedString = ENTRY_31;
        googleDohTag = DNS_GOOGLE_TAG;
        googleDohServer = DNS_GOOGLE_SERVER;
        remoteDohTag = DNS_WHATSAPP_TAG;
        remoteDohServer = DNS_WHATSAPP_SERVER;
        whatsappDomainSuffixes = SERVICE_DOMAINS;
        directDomains = allowedKinds;
        directDomainSuffixes = CAPTIVE_PORTAL_DOMAINS;
        extraDirectDomainSuffixes = VENDOR_DOMAINS;
        telegramDomainSuffixes = TELEGRAM_DOMAINS;
        extraDohServers = DNS_PROXY_ALTERNATIVES;
        reservedFirst = entry14;
        // outboundTagPrefix copies TAG_REJECT, so this line has to follow that assignment.
        outboundTagPrefix = TAG_REJECT;
        defaultCdnUrl = TAG_HTTP;
        reservedSecond = ENTRY_20;
        reservedThird = ENTRY_21;
        envelopeMarker = ENTRY_23;
        envelopeKey = ENTRY_24;
        modeKey = ENTRY_25;
        defaultMode = ENTRY_26;
        workerMode = ENTRY_27;
        reservedFourth = ENTRY_28;
        // The probe URL keys. NODE_OPTION_KEY, serverNameKey and addressKey copy them later in
        // this block.
        cdnUrlKey = ENTRY_29;
        cdnUrlFallbackKey = ENTRY_30;
        reservedFifth = ENTRY_31;
        primaryList = SERVICE_DOMAINS;
        secondaryList = allowedKinds;
        tertiaryList = CAPTIVE_PORTAL_DOMAINS;
        allowlist = DNS_PROXY_ALTERNATIVES;
        secondaryPool = lazyInstance13;
        CONFIG_STRING_1 = entry14;
        CONFIG_STRING_2 = ENTRY_16;
        CONFIG_STRING_3 = ENTRY_17;
        REALITY_LEG_TAG = TAG_REALITY;
        DEFAULT_NODE_OPTION = TAG_HTTP;
        ANYTLS_TAG = ENTRY_20;
        ANYTLS_INNER_PROXY_TAG = ENTRY_21;
        CONFIG_STRING_4 = ENTRY_23;
        CONFIG_STRING_5 = ENTRY_24;
        // The credential aliases copy the claim keys, so buildExpiringClaims writes and
        // buildNodeConfig reads under the same key names.
        CREDENTIAL_KEY = CLAIM_VALUE_KEY;
        CREDENTIAL_NUMBER_KEY = CLAIM_EXPIRY_KEY;
        NODE_OPTION_KEY = cdnUrlKey;
        CONFIG_STRING_6 = ENTRY_25;
        CONFIG_STRING_7 = ENTRY_26;
        CONFIG_STRING_8 = ENTRY_27;
        CONFIG_STRING_9 = ENTRY_28;
        CONFIG_STRING_10 = ENTRY_31;
        CONFIG_LIST_1 = SERVICE_DOMAINS;
        CONFIG_LIST_2 = allowedKinds;
        CONFIG_LIST_3 = CAPTIVE_PORTAL_DOMAINS;
        CONFIG_LIST_4 = VENDOR_DOMAINS;
        DEFAULT_REQUIRED_ENTRIES = EXTRA_HOSTS;
        // The same map limits the final DNS leg in both buildProfile and buildNodeConfig.
        STANDBY_LEG_ALLOWLIST = DNS_PROXY_ALTERNATIVES;
        CONFIG_STRING_11 = amneziaWgType;
        CONFIG_STATE = lazyInstance13;
        URI_SEED_SEGMENT = ENTRY_21;
        URI_SEED_SEGMENT_PLUS = ENTRY_23;
        serverNameKey = cdnUrlKey;
        addressKey = cdnUrlFallbackKey;
        URI_SEED_ASCII = ENTRY_31;
        presetEntries = SERVICE_DOMAINS;
        extraEntries = EXTRA_HOSTS;
    }

    // Picks the priority bucket of an outbound from its tag and type and returns that bucket's rank;
    // buckets missing from the map sort last.
    public static final int getOutboundPriority(LinkedHashMap map, IndexedValue node) {
        // The node's value must be a JSONObject; any other element type fails this cast with
        // ClassCastException.
        JSONObject outbound = (JSONObject) node.getValue();
        String tag = outbound.optString("tag");
        String type = outbound.optString("type");
        String priorityTag;
        // Tag tests run before type tests, and the first matching branch wins. So an outbound
        // whose tag starts with TAG_BLOCK lands in TAG_PREFERRED whatever its type.
        if (StringMatcher.startsWith(tag, OutboundBuilder.TAG_BLOCK, false)) {
            priorityTag = OutboundBuilder.TAG_PREFERRED;
        } else if (tag.equals(OutboundBuilder.TAG_TUN) || StringUtils.contains(tag, OutboundBuilder.TYPE_SECONDARY, false)) {
            priorityTag = OutboundBuilder.TYPE_SECONDARY;
        } else if (StringUtils.contains(tag, OutboundBuilder.TYPE_TLS_LIKE, false)) {
            priorityTag = OutboundBuilder.TYPE_TLS_LIKE;
        } else if (Objects.equals(type, OutboundBuilder.TAG_FALLBACK)) {
            priorityTag = OutboundBuilder.TAG_FALLBACK;
        } else if (Objects.equals(type, OutboundBuilder.trojanType)) {
            priorityTag = OutboundBuilder.trojanType;
        } else if (OutboundBuilder.hasRealityEnabled(outbound)) {
            priorityTag = OutboundBuilder.TAG_REALITY;
        } else {
            priorityTag = OutboundBuilder.TAG_DEFAULT;
        }
        // The map holds each bucket's index in the priority list, and lower ranks sort first. For
        // example, with DEFAULT_PRIORITY_TAGS a TAG_REALITY outbound gets rank 2, after the two
        // buckets listed before it.
        Integer num = (Integer) map.get(priorityTag);
        return num != null ? num.intValue() : Integer.MAX_VALUE;
    }

    /**
     * buildNodeConfig looks this tag up in ds, and when it is there it drops every hysteria2-type
     * leg.
     */
    public static final String getFallbackTag() {
        return OutboundBuilder.TAG_FALLBACK;
    }

    /**
     * Feeds the proof field of the hy2 admission marker in buildNodeConfig. Any non-empty
     * productionProof object counts as present, whatever it holds.
     */
    public static final String describeProductionProof(JSONObject node) {
        JSONObject prod = node.optJSONObject("productionProof");
        if (prod != null && prod.length() > 0) {
            return "present";
        }
        return "absent";
    }

    public static final boolean isIpv6Literal(String host) {
        // The colon test runs before the regular expression, so names without a colon never reach
        // the pattern match.
        if (StringUtils.contains(host, ":", false)) {
            Pattern patternCompile = Pattern.compile("", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            if (patternCompile.matcher(host).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callers use this to decide whether loopback is allowed for an address, so loopback servers
     * can pass isValidServerAddress. Null, blank and unparsed input gives false.
     */
    public static final boolean isLoopbackHost(String value) {
        String hostname = normalizeHost(value);
        if (hostname != null) {
            Locale locale = Locale.ROOT;
            String host = hostname.toLowerCase(locale);
            // Case and a trailing dot are ignored, so "LocalHost." counts as loopback just like
            // "localhost".
            if (!StringUtils.stripTrailingDot(host, ".").equals("localhost")) {
                ArrayList ipv4Octets = parseIpv4Octets(hostname);
                if (ipv4Octets != null) {
                    int first = ((Number) CollectionUtils.first((List) ipv4Octets)).intValue();
                    // A dotted quad counts only when its first octet is 127; any other valid quad
                    // is not loopback.
                    if (first != 127) {
                        return false;
                    }
                } else {
                    // A name that is neither a dotted quad nor an IPv6 literal is not loopback.
                    if (!isIpv6Literal(hostname)) {
                        return false;
                    }
                    if (!host.equals("::1") && !host.equals("")) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Used by buildNodeConfig to split reality legs from the rest, and by getOutboundPriority to
     * rank them. A missing tls or reality object, another type, or enabled false all give false.
     */
    public static final boolean hasRealityEnabled(JSONObject node) {
        JSONObject tls = node.optJSONObject("tls");
        JSONObject reality;
        if (tls != null && (reality = tls.optJSONObject("reality")) != null && Objects.equals(node.optString("type"), OutboundBuilder.vlessType) && reality.optBoolean("enabled", false)) {
            return true;
        }
        return false;
    }

    /**
     * Rejects private, loopback, link-local, multicast and local-only addresses and names.
     * allowLoopback lets loopback through for callers whose server is itself local. Null or blank
     * input is not public.
     */
    public static final boolean isPublicHost(String host, boolean allowLoopback) {
        String hostname = normalizeHost(host);
        if (hostname != null) {
            // Dotted quads are judged by their first two octets. For example, first octet 172 with
            // second octet 20 falls in the 16 to 31 band and so is private.
            ArrayList ipv4 = parseIpv4Octets(hostname);
            if (ipv4 != null) {
                int firstOctet = ((Number) ipv4.get(0)).intValue();
                int secondOctet = ((Number) ipv4.get(1)).intValue();
                // The rejected IPv4 cases are: first octet 0, 10, 127 unless allowLoopback, 172
                // with a second octet of 16–31, 192 with 168, 169 with 254, and any first octet of
                // 224 or more.
                if (firstOctet == 0 || hostname.equals("") || !allowLoopback && firstOctet == 127 || firstOctet == 10
                        || firstOctet == 172 && 16 <= secondOctet && secondOctet < 32 || firstOctet == 192 && secondOctet == 168
                        || firstOctet == 169 && secondOctet == 254 || firstOctet >= 224) {
                    return false;
                }
            } else if (isIpv6Literal(hostname)) {
                String value = hostname.toLowerCase(Locale.ROOT);
                if (value.equals("::") || !allowLoopback && (value.equals("::1") || value.equals(""))) {
                    return false;
                }
                Pattern patternCompile = Pattern.compile("", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                if (patternCompile.matcher(value).matches()) {
                    return false;
                }
                Pattern patternCompile2 = Pattern.compile("", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                if (patternCompile2.matcher(value).matches()) {
                    return false;
                }
                Pattern patternCompile3 = Pattern.compile("", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                if (patternCompile3.matcher(value).matches()) {
                    return false;
                }
            } else {
                // Names are lower-cased and lose a trailing dot before the checks, so
                // "Example.COM." is checked as "example.com".
                String lowerHost = hostname.toLowerCase(Locale.ROOT);
                String value = StringUtils.stripTrailingDot(lowerHost, ".");
                // A plain localhost is public only when loopback is allowed, which mirrors the
                // name case in isLoopbackHost.
                if (value.equals("localhost")) {
                    return allowLoopback;
                }
                // A .local suffix, a name without any dot, and an empty label between two dots are
                // all rejected, so single-label names never pass.
                if (StringMatcher.endsWith(value, ".local", false) || !StringUtils.containsChar(value, '.') || StringUtils.contains(value, "..", false)) {
                    return false;
                }
                Pattern hostnamePattern = Pattern.compile("", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                if (!hostnamePattern.matcher(value).matches()) {
                    return false;
                }
                List parts = StringUtils.split(value, new char[]{});
                for (String label : (List<String>) parts) {
                    // Each label must be 1 to 63 characters and may not start or end with a
                    // hyphen, the usual DNS label limits. One bad label rejects the whole name.
                    if (label.length() > 0 && label.length() <= 63 && !StringUtils.startsWithChar(label, '-') && !StringUtils.endsWithChar(label, '-')) {
                        continue;
                    }
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static final boolean isValidOutbound(JSONObject node) {
        // Checks an anytls description. The domain is the server address and must pass
        // isValidServerAddress with the port, and the password must be non-blank.
        String server = normalizeHost(optNonBlankString(node, "domain"));
        String host = normalizeHost(optNonBlankString(node, ""));
        if (host == null) {
            // With no separate host given, the domain doubles as the host that must be public.
            host = server;
        }
        String credential = optNonBlankString(node, "password");
        // A missing or JSON-null port becomes 0, which isValidServerAddress rejects.
        int port = optIntOrDefault(node, "port", 0);
        return isValidServerAddress(server, port, false) && credential != null && !StringUtils.isBlank(credential) && host != null && !StringUtils.isBlank(host) && isPublicHost(host, false);
    }

    /**
     * Valid means a non-blank host after normalizeHost, a port from 1 to 65535, and a host
     * isPublicHost accepts under the given loopback rule. Port 0 or 65536 fails at once.
     */
    public static final boolean isValidServerAddress(String host, int port, boolean allowLoopback) {
        String hostname = normalizeHost(host);
        return hostname != null && 1 <= port ? port < 65536 && isPublicHost(hostname, allowLoopback) : false;
    }

    /**
     * The final gate for built outbounds. Invalid ones are dropped, or recorded as
     * failed_outbound_validation by the tier builders. Loopback servers always fail here because
     * allowLoopback is false.
     */
    public static final boolean isValidOutboundConfig(JSONObject outbound) {
        String type = outbound.optString("type");
        // The amneziaWgType branch checks only peers, local_addresses and private_key. It does not
        // check server or port, because buildOutbounds places those on each peer.
        if (Objects.equals(type, OutboundBuilder.amneziaWgType)) {
            JSONArray peers = outbound.optJSONArray("peers");
            JSONArray localAddresses = outbound.optJSONArray("local_addresses");
            String privateKey = optNonBlankString(outbound, "private_key");
            if (peers == null || peers.length() <= 0 || localAddresses == null || localAddresses.length() <= 0 || privateKey == null || StringUtils.isBlank(privateKey)) {
                return false;
            }
        } else {
            String server = optNonBlankString(outbound, "server");
            int port = outbound.optInt("server_port");
            if (!isValidServerAddress(server, port, false)) {
                return false;
            }
            // Trojan, TAG_FALLBACK and TYPE_SECONDARY outbounds each need a non-blank password and
            // a non-blank tls.server_name.
            if (Objects.equals(type, OutboundBuilder.trojanType) || Objects.equals(type, OutboundBuilder.TAG_FALLBACK) || Objects.equals(type, OutboundBuilder.TYPE_SECONDARY)) {
                String password = optNonBlankString(outbound, "password");
                if (password != null && !StringUtils.isBlank(password)) {
                    JSONObject tls = outbound.optJSONObject("tls");
                    String serverName = tls != null ? optNonBlankString(tls, "server_name") : null;
                    if (serverName == null || StringUtils.isBlank(serverName)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // Beyond those three types only VLESS is accepted; any other type fails.
                if (!Objects.equals(type, OutboundBuilder.vlessType)) {
                    return false;
                }
                String uuid = optNonBlankString(outbound, "uuid");
                if (uuid == null || StringUtils.isBlank(uuid)) {
                    return false;
                }
                JSONObject tls = outbound.optJSONObject("tls");
                String serverName = tls != null ? optNonBlankString(tls, "server_name") : null;
                if (serverName == null || StringUtils.isBlank(serverName)) {
                    return false;
                }
                JSONObject reality;
                // A VLESS outbound must carry both reality public_key and short_id. So an outbound
                // whose short_id was defaulted to an empty string fails this check.
                String publicKey = (tls == null || (reality = tls.optJSONObject("reality")) == null) ? null : optNonBlankString(reality, "public_key");
                if (publicKey == null || StringUtils.isBlank(publicKey)) {
                    return false;
                }
                String shortId = (tls == null || (reality = tls.optJSONObject("reality")) == null) ? null : optNonBlankString(reality, "short_id");
                if (shortId == null || StringUtils.isBlank(shortId)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Callers share the returned object. buildNodeConfig puts one instance into the primary,
     * WebSocket and inner-proxy legs, so a change made through one leg shows in all of them.
     */
    public static final JSONObject createDefaultMultiplex() throws JSONException {
        return buildJsonObject(new Pair<>("enabled", Boolean.TRUE), new Pair<>("protocol", OutboundBuilder.PROTOCOL_MULTIPLEX), new Pair<>("max_connections", 2), new Pair<>("min_streams", 1), new Pair<>("max_streams", 4), new Pair<>("padding", Boolean.TRUE));
    }

    /**
     * Applied before every host comparison, so surrounding spaces and IPv6 brackets never affect
     * validation. Returns null for null, empty or whitespace-only input.
     */
    public static final String normalizeHost(String str) {
        if (str != null) {
            str = StringUtils.trim(str).toString();
        }
        if (str == null || str.length() == 0) {
            str = null;
        }
        if (str == null) {
            return null;
        }
        // Strips the brackets around an IPv6 literal such as "[::1]".
        if (StringMatcher.startsWith(str, "[", false) && StringMatcher.endsWith(str, "]", false) && StringUtils.contains(str, ":", false)) {
            // A bracketed value that is blank inside returns null. "[]" keeps its brackets because
            // it has no colon.
            String strSubstring = str.substring(1, str.length() - 1);
            String strObj = StringUtils.trim(strSubstring).toString();
            str = strObj.length() != 0 ? strObj : null;
        }
        return str;
    }

    /**
     * Accepts only absolute https URLs to a public host and returns them as URI serializes them.
     * Anything else, parse errors included, gives null so callers can substitute a default.
     */
    public static final String normalizeHttpsUrl(String str) {
        if (str != null) {
            str = StringUtils.trim(str).toString();
        }
        if (str == null || str.length() == 0) {
            str = null;
        }
        if (str == null) {
            return null;
        }
        try {
            URI uri = new URI(str);
            String host = uri.getHost();
            // The scheme comparison is exact, so an upper-case "HTTPS" scheme is rejected. So is
            // any URL that carries user info before its host.
            if (!Objects.equals(uri.getScheme(), "https") || host == null || StringUtils.isBlank(host) || uri.getUserInfo() != null) {
                return null;
            }
            // URI keeps IPv6 hosts in brackets; isPublicHost removes them through normalizeHost.
            if (isPublicHost(host, false)) {
                return uri.toString();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Never returns null: missing or blank input gives "/", and a path without a leading slash
     * gets one, so "ws" becomes "/ws".
     */
    public static final String normalizePath(String str) {
        if (str != null) {
            str = StringUtils.trim(str).toString();
        }
        if (str == null || str.length() == 0) {
            str = null;
        }
        if (str == null) {
            str = "/";
        }
        if (StringMatcher.startsWith(str, "/", false)) {
            return str;
        }
        return "/" + str;
    }

    // Builds a JSON object from key/value pairs, skipping pairs whose value is null.
    public static final JSONObject buildJsonObject(Pair<String, ? extends Object>... values) throws JSONException {
        JSONObject result = new JSONObject();
        for (Pair<String, ? extends Object> pair : values) {
            String str = pair.getFirst();
            Object value = pair.getSecond();
            // Skipping nulls lets callers pass optional fields inline: an absent optNonBlankString
            // result leaves the key out instead of writing JSON null. Every array slot must hold a
            // Pair, because a null slot throws NullPointerException at getFirst.
            if (value != null) {
                result.put(str, value);
            }
        }
        return result;
    }

    /**
     * Missing and JSON-null keys return the default. Otherwise optInt converts numbers and numeric
     * strings, and returns the default for text that is not a number.
     */
    public static final int optIntOrDefault(JSONObject jsonObject, String str, int i) {
        if (!jsonObject.has(str) || jsonObject.isNull(str)) {
            return i;
        }
        return jsonObject.optInt(str, i);
    }

    public static final Integer optIntOrNull(JSONObject jsonObject, String str) {
        if (!jsonObject.has(str) || jsonObject.isNull(str)) {
            return null;
        }
        try {
            // getInt throws JSONException for non-numeric values, which becomes null here.
            // org.json truncates a double, so 2.9 yields 2.
            return Integer.valueOf(jsonObject.getInt(str));
        } catch (JSONException e) {
            return null;
        }
    }

    public static final String optNonBlankString(JSONObject jsonObject, String str) {
        // The isNull check matters because optString turns JSON null into the text "null", which
        // would otherwise count as a non-blank value.
        if (!jsonObject.has(str) || jsonObject.isNull(str)) {
            return null;
        }
        String strOptString = jsonObject.optString(str);
        // Blank strings become null, so every caller can treat null as "absent".
        if (StringUtils.isBlank(strOptString)) {
            return null;
        }
        return strOptString;
    }

    // Sorts the outbounds with a comparator built from the index of each priority tag. Entries
    // flagged "_lastResort" are sorted apart, put after the others and lose the flag.
    public static final ArrayList reorderOutbounds(ArrayList outbounds, List priorityTags) {
        // withIndex pairs each tag with its list position, and that position becomes its rank. A
        // tag listed twice keeps its later index, because Map.put overwrites.
        IndexingIterable indexedTags = CollectionUtils.withIndex(priorityTags);
        int capacity = MapSizes.mapCapacity(Iterables.sizeOf(indexedTags));
        // The capacity has a floor of 16, so short priority lists still get the default table
        // size.
        int initialCapacity = capacity < 16 ? 16 : capacity;
        Map priorityByTag = new LinkedHashMap<>(initialCapacity);
        Iterator tagEntries = indexedTags.iterator();
        while (true) {
            IndexingIterator tagIterator = (IndexingIterator) tagEntries;
            if (!tagIterator.delegate.hasNext()) {
                break;
            }
            IndexedValue entry = (IndexedValue) tagIterator.next();
            priorityByTag.put(entry.getValue(), entry.getIndex());
        }
        ArrayList normal = new ArrayList<>();
        ArrayList lastResort = new ArrayList<>();
        // Outbounds keep their original index inside IndexedValue, which is the type
        // getOutboundPriority receives.
        Iterator outboundEntries = CollectionUtils.withIndex(outbounds).iterator();
        while (true) {
            IndexingIterator outboundIterator = (IndexingIterator) outboundEntries;
            if (!outboundIterator.delegate.hasNext()) {
                break;
            }
            IndexedValue entry = (IndexedValue) outboundIterator.next();
            // optBoolean with a false default leaves outbounds without the flag in the normal
            // group.
            if (((JSONObject) entry.getValue()).optBoolean("_lastResort", false)) {
                lastResort.add(entry);
                continue;
            }
            normal.add(entry);
        }
        // One comparator built from priorityByTag serves both groups, so last-resort outbounds are
        // ranked among themselves the same way.
        OrderKey key = new OrderKey(1, priorityByTag);
        OrderKey comparator = new OrderKey(2, key);
        Iterable sortedNormal = CollectionUtils.sortedBy(normal, comparator);
        ArrayList sorted = new ArrayList<>(Iterables.sizeOf(sortedNormal));
        for (IndexedValue entry : (Iterable<IndexedValue>) sortedNormal) {
            sorted.add((JSONObject) entry.getValue());
        }
        Iterable sortedLastResort = CollectionUtils.sortedBy(lastResort, comparator);
        ArrayList sortedFallbacks = new ArrayList<>(Iterables.sizeOf(sortedLastResort));
        for (IndexedValue entry : (Iterable<IndexedValue>) sortedLastResort) {
            sortedFallbacks.add((JSONObject) entry.getValue());
        }
        // Normal outbounds come first and last-resort ones after them, whatever their ranks. For
        // example, [A flagged last-resort, B] becomes [B, A].
        ArrayList ordered = CollectionUtils.plus(sorted, sortedFallbacks);
        // The flag is removed from the caller's own objects, so the input changes, and a second
        // call on the same objects finds no last-resort entries.
        for (JSONObject node : (ArrayList<JSONObject>) ordered) {
            if (node.has("_lastResort")) {
                node.remove("_lastResort");
            }
        }
        return ordered;
    }

    public static final ArrayList parseIpv4Octets(String value) {
        Pattern pattern = Pattern.compile("");
        if (pattern.matcher(value).matches()) {
            Iterable parts = StringUtils.split(value, new char[]{});
            ArrayList octets = new ArrayList<>();
            for (String part : (Iterable<String>) parts) {
                Integer numValueOf = IntParser.parseIntOrNull(part);
                if (numValueOf != null) {
                    octets.add(numValueOf);
                }
            }
            // Parts that do not parse are dropped, so anything other than exactly four numbers
            // returns null.
            if (octets.size() == 4) {
                for (Number number : (ArrayList<Number>) octets) {
                    int octet = number.intValue();
                    // Each octet must be 0 to 255; a part of 256 returns null for the whole
                    // address.
                    if (octet >= 0 && octet < 256) {
                        continue;
                    }
                    return null;
                }
                return octets;
            }
        }
        return null;
    }

    // Packs a dotted IPv4 address into an unsigned 32-bit value.
    public static final Long parseIpv4ToLong(String value) {
        List list = StringUtils.split(StringUtils.trim(value).toString(), new char[]{});
        // Anything that does not split into exactly four parts returns null.
        if (list.size() == 4) {
            long result = 0L;
            for (String num : (List<String>) list) {
                Integer numValueOf = IntParser.parseIntOrNull(num);
                if (numValueOf != null) {
                    int i = numValueOf;
                    if (i >= 0 && i <= 255) {
                        // Each octet shifts the total left by 8 bits. Parts 10, 0, 0 and 1 give
                        // ((10·256+0)·256+0)·256+1 = 167772161.
                        result = (result << 8) | i;
                        continue;
                    }
                }
                // A part that does not parse, or lies outside 0 to 255, returns null for the whole
                // address, so callers treat it as not IPv4.
                return null;
            }
            return Long.valueOf(result & 4294967295L);
        }
        return null;
    }
    /**
     * Parses disabled-leg markers from ds. Each entry of the form "reality-N" with N at least 1
     * adds N, so " reality-2 " gives 2, while "reality-0" and "reality-x" are ignored.
     * buildNodeConfig compares these numbers with 1-based reality leg positions.
     */
    public static Set parseRealityVersions(List raw) {
        if (raw.isEmpty()) return NoItemsSet.INSTANCE;
        String gid = new String(new char[]{'r', 'e', 'a', 'l', 'i', 't', 'y', '-'});
        Set versions = new LinkedHashSet();
        for (String value : (List<String>) raw) {
            String trimmed = StringUtils.trim(value).toString();
            if (!StringMatcher.startsWith(trimmed, gid, false)) continue;
            String substring = trimmed.substring(gid.length());
            Integer n = IntParser.toIntOrNull(substring);
            if (n == null || n < 1) continue;
            versions.add(n);
        }
        return versions;
    }

    /**
     * Endpoint sources in order: the explicit list, then config.preferredIPs, then the single
     * preferredIP with preferredPort. The first non-empty source wins even if filterEndpoints
     * rejects all of its entries; in that case only the fallback host and port are tried.
     */
    public static List resolveEndpoints(JSONObject config, String fallbackHost, int port, List endpoints) {
        String preferredIP;
        if (!endpoints.isEmpty()) {
            return OutboundBuilder.filterEndpoints(fallbackHost, port, endpoints);
        }
        // A null config reads as no preferred IPs, since parseEndpoints returns the empty list for
        // a null array.
        List preferredEndpoints = parseEndpoints(config != null ? config.optJSONArray("preferredIPs") : null);
        if (!preferredEndpoints.isEmpty()) {
            return OutboundBuilder.filterEndpoints(fallbackHost, port, preferredEndpoints);
        }
        preferredIP = config != null ? optNonBlankString(config, "preferredIP") : null;
        if (preferredIP != null) {
            if (!StringUtils.isBlank(preferredIP)) {
                // The single preferred IP gets port 443 when preferredPort is missing or JSON
                // null.
                return OutboundBuilder.filterEndpoints(fallbackHost, port, FileUtils.singletonListOf(new Endpoint(preferredIP, optIntOrDefault(config, "preferredPort", 443))));
            }
        }
        // With no source at all, only the fallback host and port can produce an endpoint.
        return OutboundBuilder.filterEndpoints(fallbackHost, port, NoItemsList.INSTANCE);
    }

    /**
     * Values are trimmed and blanks dropped, so [" h2 ", ""] gives ["h2"]. Returns null rather
     * than an empty array when nothing remains, so callers add an alpn key only when at least one
     * protocol exists.
     */
    public static JSONArray parseAlpn(JSONObject config) {
        JSONArray alpnArray = config.optJSONArray("alpn");
        if (alpnArray != null) {
            JSONArray cleaned = new JSONArray();
            int alpnLength = alpnArray.length();
            for (int i = 0; i < alpnLength; ++i) {
                String valueStr = alpnArray.optString(i, "");
                String trimmed = StringUtils.trim(valueStr).toString();
                if (trimmed.length() > 0) {
                    cleaned.put(trimmed);
                }
            }
            if (cleaned.length() > 0) {
                return cleaned;
            }
        }
        return null;
    }

    /**
     * Skips non-object items and blank addresses. The address is trimmed, and the port defaults to
     * 443 when it is missing or null. Host checks are left to filterEndpoints.
     */
    public static List parseEndpoints(JSONArray raw) {
        if (raw == null) return NoItemsList.INSTANCE;
        List endpoints = new ArrayList();
        int n = raw.length();
        for (int i = 0; i < n; ++i) {
            JSONObject item = raw.optJSONObject(i);
            if (item == null) continue;
            String address = item.optString("address");
            String trimmed = StringUtils.trim(address).toString();
            if (trimmed.length() <= 0) continue;
            endpoints.add(new Endpoint(trimmed, optIntOrDefault(item, "port", 443)));
        }
        return endpoints;
    }

    /**
     * The default TLS server name for reality legs that carry none of their own.
     */
    public static String googleDownloadHost() {
        return new String(new char[]{'d', 'l', '.', 'g', 'o', 'o', 'g', 'l', 'e', '.', 'c', 'o', 'm'});
    }

    /**
     * One of the two tags buildNodeConfig accepts in ds to disable anytls legs; shortTag() is the
     * other.
     */
    public static String primaryTag() {
        return StringJoin.concat(TAG_BASE, "-p1");
    }

    /**
     * The VLESS flow value written on every reality leg that the tier builders produce.
     */
    public static String visionFlow() {
        return new String(new char[]{'x', 't', 'l', 's', '-', 'r', 'p', 'r', 'x', '-', 'v', 'i', 's', 'i', 'o', 'n'});
    }

    /**
     * Blank or whitespace-only paths throw ConfigException carrying "config_path_empty". The
     * trimmed path is returned and used as the rule-set directory.
     */
    public static String requireConfigPath(String path) throws ConfigException {
        String trimmed = StringUtils.trim(path).toString();
        if (trimmed.length() == 0) throw new ConfigException("config_path_empty", null, null, 6);
        return trimmed;
    }

    /**
     * Reads the f1 block into a FilterOptions. It holds whether CIDR exclusion applies, the parsed
     * IPv4 ranges, a reason string, and the raw slug, SIM state and country code for markers.
     */
    public static FilterOptions parseCnRouting(JSONObject root) {
        JSONObject f1 = root.optJSONObject("f1");
        // Without f1, filtering is off with reason no-f1-key and empty fields.
        if (f1 == null) {
            List empty = NoItemsList.INSTANCE;
            return new FilterOptions(false, empty, "no-f1-key", "", "", "");
        }
        String slug = f1.optString("slug", "");
        String simState = f1.optString("simState", "");
        String countryIso = f1.optString("countryIso", "");
        JSONArray cidrArray = f1.optJSONArray("cidrs");
        ArrayList listPairs = new ArrayList();
        if (cidrArray != null) {
            int n = cidrArray.length();
            for (int i = 0; i < n; ++i) {
                String cidr = cidrArray.optString(i, "");
                // slash > 0 requires a slash after at least one character, so "/8" and strings
                // without a slash are dropped.
                int slash = StringUtils.indexOf(cidr, '/', 0, 6);
                Pair parsed = null;
                if (slash > 0) {
                    String base = cidr.substring(0, slash);
                    // Only IPv4 bases are accepted; IPv6 ranges fail parseIpv4ToLong and are
                    // dropped.
                    Long baseLong = OutboundBuilder.parseIpv4ToLong(base);
                    if (baseLong != null) {
                        long baseVal = baseLong.longValue();
                        String prefixStr = cidr.substring(slash + 1);
                        Integer prefixN = IntParser.toIntOrNull(prefixStr);
                        if (prefixN != null) {
                            int prefix = prefixN;
                            if (prefix >= 0 && prefix <= 32) {
                                // first and last IPv4 address of the block, as unsigned 32-bit values
                                long mask = prefix == 0 ? 0L : 0xFFFFFFFFL & 0xFFFFFFFFL << 32 - prefix;
                                // For base parts 10, 1, 2, 3 with prefix 8: the base value
                                // 167838211 masked with 0xFF000000 gives start 167772160. The size
                                // is 2^24 = 16777216, so end is 184549375, the whole block of
                                // first octet 10.
                                long start = baseVal & mask;
                                // Prefix 0 covers all 2^32 addresses and prefix 32 a single one,
                                // so end never exceeds 4294967295.
                                long size = prefix == 0 ? 0x100000000L : 1L << 32 - prefix;
                                long end = start + size - 1L;
                                parsed = new Pair<Long, Long>(start, end);
                            }
                        }
                    }
                }
                // Malformed entries are skipped silently. A list of only bad CIDRs yields no
                // ranges, and buildEntries then excludes nothing.
                if (parsed == null) continue;
                listPairs.add(parsed);
            }
        }
        // A non-empty slug found in the pool 13 set switches filtering on.
        boolean slugMatch = slug.length() > 0 && ((Set) MATCHING_SLUGS.getValue()).contains(slug);
        // Filtering is also on when no SIM is present and the country code is exactly "cn". The
        // comparison is case-sensitive, so "CN" does not match.
        boolean cnSimless = Intrinsics.areEqual(simState, "absent") && Intrinsics.areEqual(countryIso, "cn");
        boolean shouldFilter = slugMatch || cnSimless;
        // When both conditions hold, the slug match is the reason reported.
        String reason = slugMatch ? "slug-match" : (cnSimless ? "simless-cn" : "skipped-non-cn");
        return new FilterOptions(shouldFilter, listPairs, reason, slug, simState, countryIso);
    }

    /**
     * The obfs type the tier builders require and write. getProductionStatus compares against the
     * same text written as a literal, so the two must stay equal.
     */
    public static String salamanderName() {
        return new String(new char[]{'s', 'a', 'l', 'a', 'm', 'a', 'n', 'd', 'e', 'r'});
    }

    /**
     * Keeps endpoints whose normalized host and port pass isValidServerAddress, and returns
     * normalized copies. Loopback is allowed only for hosts that are loopback themselves.
     */
    public static List filterEndpoints(String fallbackHost, int port, List endpoints) {
        ArrayList validated = new ArrayList();
        for (Endpoint endpoint : (List<Endpoint>) endpoints) {
            String address = endpoint.host;
            int endpointPort = endpoint.port;
            String normalizedAddress = OutboundBuilder.normalizeHost(address);
            Endpoint validEndpoint = null;
            if (normalizedAddress != null && OutboundBuilder.isValidServerAddress(normalizedAddress, endpointPort, OutboundBuilder.isLoopbackHost(normalizedAddress))) {
                validEndpoint = new Endpoint(normalizedAddress, endpointPort);
            }
            if (validEndpoint == null) continue;
            validated.add(validEndpoint);
        }
        // Repeats are removed according to Endpoint equality.
        List unique = CollectionUtils.distinct(validated);
        if (!unique.isEmpty()) return unique;
        // The fallback host is tried, with the caller's port, only when no listed endpoint
        // survives. An invalid fallback gives the empty list, which callers treat as having no
        // usable endpoint.
        String normalizedFallback = normalizeHost(fallbackHost);
        if (normalizedFallback == null) return NoItemsList.INSTANCE;
        if (!OutboundBuilder.isValidServerAddress(normalizedFallback, port, OutboundBuilder.isLoopbackHost(normalizedFallback))) return NoItemsList.INSTANCE;
        return FileUtils.singletonListOf(new Endpoint(normalizedFallback, port));
    }

    /**
     * Wraps a credential with an expiry one hour ahead. The expiry is fixed when the config is
     * built.
     */
    public static JSONObject buildExpiringClaims(String value) throws JSONException {
        Pair[] pairs = new Pair[2];
        // A null value would be dropped by buildJsonObject and make getString fail later.
        // buildNodeConfig passes an optString result with a default, which is never null.
        pairs[0] = new Pair<>(CLAIM_VALUE_KEY, value);
        // expiry one hour from now, in epoch seconds
        Long expiresAt = System.currentTimeMillis() / 1000L + 3600L;
        pairs[1] = new Pair<>(CLAIM_EXPIRY_KEY, expiresAt);
        return buildJsonObject(pairs);
    }

    /**
     * Concatenates the first four characters of TAG_SERVER with TAG_BASE. buildNodeConfig checks
     * this tag in ds as the second anytls disable tag.
     */
    public static String shortTag() {
        String prefix = TAG_SERVER.substring(0, 4);
        return StringJoin.concat(prefix, TAG_BASE);
    }

    /**
     * Adapter for the VLESS paths. It passes empty lists and false flags, so buildConfig emits no
     * egress groups, QUIC reject rule or canary rules. It also gets no ODoH settings, and a null
     * mode becomes the absent preset.
     */
    public static JSONObject createDefaultConfig(OutboundBuilder builder, JSONObject dnsProxyServer, JSONObject fallbackOutbound,
                                                 JSONObject inbound, ArrayList proxyOutbounds, String proxyTestUrl,
                                                 String configDir, String dnsFinalOverride) throws ConfigException, JSONException {
        NoItemsList empty = NoItemsList.INSTANCE;
        // With proxyOutbounds null, buildConfig uses fallbackOutbound alone under tag proxy. A
        // list of two or more becomes a urltest group. The urltest interval and tolerance take
        // their defaults, since egressOptions is null.
        return builder.buildConfig(dnsProxyServer, fallbackOutbound, inbound, proxyOutbounds, null, proxyTestUrl, null, null, configDir, empty,
                null, null, empty, false, false, false, empty, false, 0, dnsFinalOverride, null, empty);
    }

    /**
     * Trims entries and drops blank ones. A null array gives the shared empty list, which several
     * callers may hold at once.
     */
    public static List parseStringList(JSONArray raw) {
        if (raw == null) return NoItemsList.INSTANCE;
        List result = new ArrayList();
        int n = raw.length();
        for (int i = 0; i < n; ++i) {
            String value = raw.optString(i);
            String trimmed = StringUtils.trim(value).toString();
            if (trimmed.length() <= 0) continue;
            result.add(trimmed);
        }
        return result;
    }

    /**
     * The default TLS server name for trojan and TAG_FALLBACK legs that carry none of their own.
     */
    public static String endpointHost() {
        return new String(new char[]{'g', 'w', '.', 'r', 'e', 'l', 'a', 'y', '.', 'e', 'x', 'a', 'm', 'p', 'l',
                'e'});
    }

    /**
     * The tag buildNodeConfig looks for in ds to drop trojan legs.
     */
    public static String getShieldString5() {
        return SHIELD_STRING_5;
    }

    /**
     * Builds one VLESS-over-WebSocket outbound with TLS, uTLS and early data. Every worker,
     * backup-domain and buildVlessConfig leg goes through here, differing only in tag, endpoint,
     * SNI, Host header and fingerprint map.
     */
    public static JSONObject buildVlessWsOutbound(String tag, String server, int port, String uuid, String serverName,
                                                  String host, String path, JSONObject options,
                                                  boolean recordFragment) throws JSONException {
        // Each array is sized to the pairs it holds. Adding a field means growing the array,
        // because an empty slot is a null Pair that buildJsonObject cannot read.
        Pair[] tlsPairs = new Pair[5];
        Pair[] utlsPairs = new Pair[2];
        Pair enabledPair = new Pair<>("enabled", Boolean.TRUE);
        Pair serverNamePair = new Pair<>("server_name", serverName);
        Pair insecurePair = new Pair<>("insecure", Boolean.FALSE);
        utlsPairs[0] = new Pair<>("enabled", Boolean.TRUE);
        // The fingerprint comes from options under the VLESS type key and must be in the allowed
        // set; otherwise defaultFingerprint is used.
        String fingerprint = optLowercaseOption(options, vlessType, defaultFingerprint);
        utlsPairs[1] = new Pair<>("fingerprint", fingerprint);
        tlsPairs[0] = enabledPair;
        tlsPairs[1] = serverNamePair;
        tlsPairs[2] = insecurePair;
        JSONObject utls = buildJsonObject(utlsPairs);
        tlsPairs[3] = new Pair<>("utls", utls);
        // ALPN is pinned to HTTP/1.1, the protocol version a WebSocket upgrade request uses.
        JSONArray alpn = jsonArrayOf("http/1.1");
        tlsPairs[4] = new Pair<>("alpn", alpn);
        JSONObject tls = buildJsonObject(tlsPairs);
        // record_fragment is added only on request. Every caller passes the node's rf.vlessFb flag
        // here.
        if (recordFragment) {
            tls.put("record_fragment", true);
        }
        Pair[] outboundPairs = new Pair[9];
        Pair tagPair = new Pair<>("tag", tag);
        Pair typePair = new Pair<>("type", vlessType);
        Pair serverPair = new Pair<>("server", server);
        Pair portPair = new Pair<>("server_port", port);
        Pair uuidPair = new Pair<>("uuid", uuid);
        Pair tlsPair = new Pair<>("tls", tls);
        Pair[] transportPairs = new Pair[5];
        transportPairs[0] = new Pair<>("type", TRANSPORT_TYPE);
        String normalizedPath = normalizePath(path);
        transportPairs[1] = new Pair<>("path", normalizedPath);
        // A null host drops the Host header and leaves headers as an empty object; an empty string
        // is written as is.
        JSONObject headers = buildJsonObject(new Pair<>("Host", host));
        transportPairs[2] = new Pair<>("headers", headers);
        // Up to 2048 bytes of early data ride in the Sec-WebSocket-Protocol header of the upgrade
        // request.
        Integer maxEarlyData = 2048;
        transportPairs[3] = new Pair<>("max_early_data", maxEarlyData);
        transportPairs[4] = new Pair<>("early_data_header_name", "Sec-WebSocket-Protocol");
        JSONObject transport = buildJsonObject(transportPairs);
        Pair transportPair = new Pair<>("transport", transport);
        Pair fastOpenPair = new Pair<>("tcp_fast_open", Boolean.TRUE);
        Pair timeoutPair = new Pair<>("connect_timeout", "15s");
        outboundPairs[0] = tagPair;
        outboundPairs[1] = typePair;
        outboundPairs[2] = serverPair;
        outboundPairs[3] = portPair;
        outboundPairs[4] = uuidPair;
        outboundPairs[5] = tlsPair;
        outboundPairs[6] = transportPair;
        outboundPairs[7] = fastOpenPair;
        outboundPairs[8] = timeoutPair;
        return buildJsonObject(outboundPairs);
    }

    /**
     * Copies junk packet settings into the override map only when the count is positive. A null
     * count counts as 0, and null sizes default to a minimum of 50 and a maximum of 1000.
     */
    public static void putJunkPackets(LinkedHashMap map, JunkSettings settings) {
        Integer count = settings.junkCount;
        int countValue;
        if (count != null) {
            countValue = count;
        } else {
            countValue = 0;
        }
        if (countValue <= 0) {
            return;
        }
        // The count is bounded to 0–256 and the minimum size to 16–2000.
        int junkCount = NumberBounds.coerceIn(countValue, 0, 256);
        Integer minSize = settings.junkMinSize;
        int junkMin = NumberBounds.coerceIn(minSize != null ? minSize.intValue() : 50, 16, 2000);
        Integer maxSize = settings.junkMaxSize;
        // The maximum's lower bound is the bounded minimum, so max never ends up below min: a
        // minimum of 1500 with a maximum of 1000 writes 1500 for both.
        int junkMax = NumberBounds.coerceIn(maxSize != null ? maxSize.intValue() : 1000, junkMin, 2000);
        map.put("junk_packet_count", junkCount);
        map.put("junk_packet_min_size", junkMin);
        map.put("junk_packet_max_size", junkMax);
    }

    /**
     * The same rules as putJunkPackets, read straight from the anytls JSON. buildNodeConfig uses
     * it when JunkSettings.parse returned null, and missing keys take the same defaults.
     */
    public static void putJunkPacketsFromJson(LinkedHashMap map, JSONObject config) {
        int count = config.optInt("junkCount", 0);
        if (count <= 0) {
            return;
        }
        int junkCount = NumberBounds.coerceIn(count, 0, 256);
        int junkMin = NumberBounds.coerceIn(config.optInt("junkMinSize", 50), 16, 2000);
        int junkMax = NumberBounds.coerceIn(config.optInt("junkMaxSize", 1000), junkMin, 2000);
        map.put("junk_packet_count", junkCount);
        map.put("junk_packet_min_size", junkMin);
        map.put("junk_packet_max_size", junkMax);
    }

    public static void putCoverTraffic(LinkedHashMap map, JSONObject config) {
        JSONObject coverTraffic = config.optJSONObject("coverTraffic");
        // Nothing is written unless coverTraffic exists and its enabled flag is true.
        if (coverTraffic == null || !coverTraffic.optBoolean("enabled", false)) {
            return;
        }
        map.put("cover_traffic_enabled", Boolean.TRUE);
        // Each value is bounded. The idle threshold is 50–5000 ms with a default of 200. Packet
        // sizes are 50–1500 with defaults 50 and 1500. Intervals are 50–300 ms with defaults 50
        // and 300.
        map.put("cover_traffic_idle_threshold_ms", NumberBounds.coerceIn(coverTraffic.optInt("idleThresholdMs", 200), 50, 5000));
        map.put("cover_traffic_min_packet_size", NumberBounds.coerceIn(coverTraffic.optInt("minPacketSize", 50), 50, 1500));
        map.put("cover_traffic_max_packet_size", NumberBounds.coerceIn(coverTraffic.optInt("maxPacketSize", 1500), 50, 1500));
        map.put("cover_traffic_min_interval_ms", NumberBounds.coerceIn(coverTraffic.optInt("minIntervalMs", 50), 50, 300));
        map.put("cover_traffic_max_interval_ms", NumberBounds.coerceIn(coverTraffic.optInt("maxIntervalMs", 300), 50, 300));
    }

    public static void putMaybenotOptions(LinkedHashMap map, MaybenotSettings settings) {
        if (settings != null) {
            Boolean enabled = settings.enabled;
            // Only a Boolean TRUE enables this; a null flag or a null settings object writes
            // nothing.
            if (Intrinsics.areEqual(enabled, Boolean.TRUE)) {
                String machineSpec = settings.machineSpec;
                String spec = StringUtils.trim(machineSpec == null ? "" : machineSpec).toString();
                String replyMachineSpec = settings.replyMachineSpec;
                String replySpec = StringUtils.trim(replyMachineSpec != null ? replyMachineSpec : "").toString();
                // Enabled with both specs blank writes nothing at all, not even maybenot_enabled,
                // and each spec is written only when non-blank.
                if (spec.length() != 0 || replySpec.length() != 0) {
                    map.put("maybenot_enabled", Boolean.TRUE);
                    if (spec.length() > 0) {
                        map.put("maybenot_machine_spec", spec);
                    }
                    if (replySpec.length() > 0) {
                        map.put("maybenot_reply_machine_spec", replySpec);
                    }
                    Double maxPadding = settings.maxPaddingFrac;
                    // The padding fraction defaults to 0.5 and the blocking fraction to 0.1 before
                    // NumberBounds.coerceFraction bounds them.
                    double paddingFrac = NumberBounds.coerceFraction(maxPadding != null ? maxPadding.doubleValue() : 0.5);
                    Double maxBlocking = settings.maxBlockingFrac;
                    double blockingFrac = NumberBounds.coerceFraction(maxBlocking != null ? maxBlocking.doubleValue() : 0.1);
                    map.put("maybenot_max_padding_frac", paddingFrac);
                    map.put("maybenot_max_blocking_frac", blockingFrac);
                    return;
                }
            }
        }
    }

    /**
     * Each argument becomes one element. A JSONObject argument is stored by reference, not copied.
     */
    public static JSONArray jsonArrayOf(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value);
        }
        return array;
    }

    /**
     * A minimal config for the loopback passthrough case in buildNodeConfig. It has one proxy leg
     * plus direct, DNS through dns_proxy, and a direct HTTPS resolver for outbound hostnames.
     */
    public static JSONObject buildSingBoxConfig(JSONObject dnsServer, JSONObject proxyOutbound, JSONObject inbound)
            throws JSONException {
        // Hosts from the configured URL list get a direct route rule, so traffic to them bypasses
        // the proxy.
        JSONArray directDomains = collectHosts();
        JSONArray routeRules = new JSONArray();
        Pair[] sniffPairs = new Pair[2];
        JSONArray tunIn = jsonArrayOf("tun-in");
        sniffPairs[0] = new Pair<>("inbound", tunIn);
        sniffPairs[1] = new Pair<>("action", "sniff");
        // Rules are matched top down. Traffic from the tun inbound is sniffed first, and DNS is
        // hijacked before any routing rule sees it.
        JSONArray rules = routeRules.put(buildJsonObject(sniffPairs))
                .put(buildJsonObject(new Pair<>("protocol", "dns"), new Pair<>("action", "hijack-dns")));
        if (directDomains.length() > 0) {
            rules.put(buildJsonObject(new Pair<>("domain", directDomains), new Pair<>("action", "route"),
                    new Pair<>("outbound", "direct")));
        }
        // RuleConfig supplies one more direct rule, placed between the configured hosts and the
        // DoT reject rule.
        rules.put(RuleConfig.createDirectRouteConfig());
        // reject DNS-over-TLS to the tunnel's DNS address
        Pair[] dotPairs = new Pair[4];
        // This address lies inside the tun inbound's /30 subnet, so DNS-over-TLS to the tunnel's
        // DNS peer on port 853 is rejected at route level.
        JSONArray tunDnsCidr = jsonArrayOf("172.19.0.2/32");
        dotPairs[0] = new Pair<>("ip_cidr", tunDnsCidr);
        Integer dotPort = 853;
        dotPairs[1] = new Pair<>("port", dotPort);
        dotPairs[2] = new Pair<>("action", "reject");
        dotPairs[3] = new Pair<>("method", "default");
        rules.put(buildJsonObject(dotPairs));
        // Private destinations go out directly rather than through the proxy.
        Pair[] privatePairs = new Pair[3];
        privatePairs[0] = new Pair<>("ip_is_private", Boolean.TRUE);
        privatePairs[1] = new Pair<>("action", "route");
        privatePairs[2] = new Pair<>("outbound", "direct");
        rules.put(buildJsonObject(privatePairs));
        // The caller's proxyOutbound must already carry tag proxy, because the route's final
        // outbound is proxy.
        JSONArray outbounds = new JSONArray().put(proxyOutbound);
        outbounds.put(buildJsonObject(new Pair<>("type", "direct"), new Pair<>("tag", "direct")));
        Pair finalPair = new Pair<>("final", "dns_proxy");
        Pair cachePair = new Pair<>("independent_cache", Boolean.TRUE);
        JSONArray dnsRules = new JSONArray().put(RuleConfig.createLocalConfig());
        Pair rulesPair = new Pair<>("rules", dnsRules);
        JSONArray servers = new JSONArray();
        // dns_proxy is built by copying every key of dnsServer after the tag, so a tag key in
        // dnsServer would replace dns_proxy.
        JSONObject proxyDns = buildJsonObject(new Pair<>("tag", "dns_proxy"));
        Iterator<String> keys = dnsServer.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            proxyDns.put(key, dnsServer.get(key));
        }
        Pair[] configPairs = new Pair[6];
        Pair[] routePairs = new Pair[4];
        Pair[] dnsPairs = new Pair[4];
        dnsPairs[0] = finalPair;
        dnsPairs[1] = cachePair;
        dnsPairs[2] = rulesPair;
        JSONArray serverList = servers.put(proxyDns);
        // dns_direct resolves over HTTPS through the direct outbound and is the
        // default_domain_resolver, so the proxy server's own name is not resolved through the
        // proxy.
        Pair[] directDnsPairs = new Pair[5];
        directDnsPairs[0] = new Pair<>("tag", "dns_direct");
        directDnsPairs[1] = new Pair<>("type", "https");
        directDnsPairs[2] = new Pair<>("server", "223.5.5.5");
        Integer httpsPort = 443;
        directDnsPairs[3] = new Pair<>("server_port", httpsPort);
        directDnsPairs[4] = new Pair<>("detour", "direct");
        JSONArray allServers = serverList.put(buildJsonObject(directDnsPairs))
                .put(buildJsonObject(new Pair<>("type", "local"), new Pair<>("tag", "local")));
        dnsPairs[3] = new Pair<>("servers", allServers);
        JSONObject dns = buildJsonObject(dnsPairs);
        Pair dnsSection = new Pair<>("dns", dns);
        Pair[] experimentalPairs = new Pair[1];
        // A cache file named cache.db is enabled, with store_rdrc set.
        JSONObject cacheFile = buildJsonObject(new Pair<>("enabled", Boolean.TRUE), new Pair<>("path", "cache.db"),
                new Pair<>("store_rdrc", Boolean.TRUE));
        experimentalPairs[0] = new Pair<>("cache_file", cacheFile);
        JSONObject experimental = buildJsonObject(experimentalPairs);
        Pair experimentalSection = new Pair<>("experimental", experimental);
        JSONObject log = buildJsonObject(new Pair<>("level", "warning"), new Pair<>("timestamp", Boolean.TRUE));
        Pair logSection = new Pair<>("log", log);
        JSONArray inbounds = jsonArrayOf(inbound);
        Pair inboundsSection = new Pair<>("inbounds", inbounds);
        Pair outboundsSection = new Pair<>("outbounds", outbounds);
        // auto_detect_interface makes outbound connections use the default network interface
        // instead of the tun.
        routePairs[0] = new Pair<>("auto_detect_interface", Boolean.TRUE);
        routePairs[1] = new Pair<>("final", "proxy");
        Pair[] resolverPairs = new Pair[2];
        // Outbound hostnames are resolved by dns_direct, with TTLs rewritten to 3600 seconds.
        resolverPairs[0] = new Pair<>("server", "dns_direct");
        Integer rewriteTtl = 3600;
        resolverPairs[1] = new Pair<>("rewrite_ttl", rewriteTtl);
        JSONObject resolver = buildJsonObject(resolverPairs);
        routePairs[2] = new Pair<>("default_domain_resolver", resolver);
        routePairs[3] = new Pair<>("rules", rules);
        configPairs[0] = dnsSection;
        configPairs[1] = experimentalSection;
        configPairs[2] = logSection;
        configPairs[3] = inboundsSection;
        configPairs[4] = outboundsSection;
        JSONObject route = buildJsonObject(routePairs);
        configPairs[5] = new Pair<>("route", route);
        return buildJsonObject(configPairs);
    }

    /**
     * Builds outbounds from entries of kind "google-egress-clean-as61112", whose credentials
     * sit under "outbound". Every skipped entry is recorded with its reason and index.
     *
     * <p>Handles three outbound types: VLESS with Reality, Trojan, and a password type with
     * Salamander obfuscation.</p>
     */
    public static OutboundResult buildEgressCleanTiers(final JSONArray array) throws JSONException {
        // An empty array returns before any defaults or the tag prefix are resolved; both lists in
        // the result are the shared NoItemsList.INSTANCE.
        if (array.length() == 0) return new OutboundResult(NoItemsList.INSTANCE, 0, 0, 0, NoItemsList.INSTANCE);
        // Drops the first six characters of TAG_REALITY to get the kind compared with each inner
        // type. A shorter TAG_REALITY would throw StringIndexOutOfBoundsException.
        final String realityPrefix = TAG_REALITY.substring(6);
        final String fallbackServerName = googleDownloadHost();
        final String fallbackWsHost = endpointHost();
        final String vlessFlowValue = visionFlow();
        final String obfuscationType = salamanderName();
        // The tag prefix from pool 14, the same value buildOutboundsSkippingTypes and buildGeTiers
        // use.
        final String labelPrefix = (String) tagPrefixHolder.getValue();
        final List<JSONObject> outbounds = new ArrayList<>();
        final List<SkipRecord> skipped = new ArrayList<>();
        int realityCount = 0, trojanCount = 0, fallbackCount = 0;
        for (int i = 0, end = array.length(); i < end; i++) {
            final JSONObject obj = array.optJSONObject(i);
            if (obj == null) continue;
            // The kind is trimmed and lower-cased, so case and surrounding spaces do not matter.
            // Entries of any other kind are skipped without a record.
            final String kindName = StringUtils.trim(obj.optString("kind", "")).toString().toLowerCase(Locale.ROOT);
            if (!kindName.equals("google-egress-clean-as61112")) continue;
            final JSONObject egress = obj.optJSONObject("outbound");
            final String nodeIdText;
            // Only an Integer nodeId enters the tag. A Long, a string or a missing id all give
            // "x", so such entries can end up with the same tag.
            final Object rawNodeIdValue = obj.opt("nodeId");
            if (rawNodeIdValue instanceof Integer) {
                nodeIdText = String.valueOf(((Number) rawNodeIdValue).intValue());
            } else {
                nodeIdText = "x";
            }
            if (egress == null) {
                skipped.add(new SkipRecord(kindName, "missing_outbound_credentials", i));
                continue;
            }
            final String egressType = StringUtils.trim(egress.optString("type", "")).toString().toLowerCase(Locale.ROOT);
            if (egressType.length() == 0) {
                skipped.add(new SkipRecord(kindName, "as61112_missing_inner_type", i));
                continue;
            }
            // The server must be non-blank and server_port positive here. Publicity and the upper
            // port bound are left to isValidOutboundConfig.
            final String host = optNonBlankString(egress, "server");
            final int port = egress.optInt("server_port", 0);
            if (host == null || StringUtils.isBlank(host) || port <= 0) {
                skipped.add(new SkipRecord(kindName, "missing_server_or_port", i));
                continue;
            }
            // The tag is the prefix, the id text and "-as61112-clean", then combineTwo joins the
            // inner type to it.
            final String tag = DescriptorUtils.combineThree(labelPrefix, nodeIdText, "-as61112-clean");
            // Inner types are lower-cased, so the constants they are compared with must also be
            // lower-case to match.
            if (egressType.equals(realityPrefix)) {
                final String uuid = optNonBlankString(egress, "uuid");
                final String publicKey = optNonBlankString(egress, "public_key");
                if (uuid == null || StringUtils.isBlank(uuid) || publicKey == null || StringUtils.isBlank(publicKey)) {
                    skipped.add(new SkipRecord(kindName, "missing_uuid_or_public_key", i));
                    continue;
                }
                final JSONObject outbound = buildJsonObject(
                        new Pair<String, Object>("tag", DescriptorUtils.combineTwo(egressType, tag)),
                        new Pair<String, Object>("type", vlessType),
                        new Pair<String, Object>("server", host),
                        new Pair<String, Object>("server_port", port),
                        new Pair<String, Object>("uuid", uuid),
                        new Pair<String, Object>("flow", vlessFlowValue),
                        new Pair<String, Object>("tls", buildJsonObject(
                                new Pair<String, Object>("enabled", true),
                                new Pair<String, Object>("server_name", optNonBlankString(egress, "server_name") != null ? optNonBlankString(egress, "server_name") : fallbackServerName),
                                new Pair<String, Object>("insecure", false),
                                new Pair<String, Object>("utls", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("fingerprint", defaultFingerprint))),
                                new Pair<String, Object>("reality", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("public_key", publicKey), new Pair<String, Object>("short_id", optNonBlankString(egress, "short_id") != null ? optNonBlankString(egress, "short_id") : "")))
                        )),
                        new Pair<String, Object>("packet_encoding", "xudp"),
                        new Pair<String, Object>("connect_timeout", "15s")
                );
                // Validation can still fail here, for example for a private server address or an
                // empty short_id. Those cases become failed_outbound_validation records.
                if (isValidOutboundConfig(outbound)) {
                    outbounds.add(outbound); realityCount++;
                } else {
                    skipped.add(new SkipRecord(kindName, "failed_outbound_validation", i));
                }
                continue;
            }
            // Trojan legs need a password and get uTLS plus h2 and http/1.1 ALPN. tcp_fast_open is
            // on for them.
            if (egressType.equals(trojanType)) {
                final String password = optNonBlankString(egress, "password");
                if (password == null || StringUtils.isBlank(password)) {
                    skipped.add(new SkipRecord(kindName, "missing_password", i));
                    continue;
                }
                final JSONObject outbound = buildJsonObject(
                        new Pair<String, Object>("tag", DescriptorUtils.combineTwo(egressType, tag)),
                        new Pair<String, Object>("type", trojanType),
                        new Pair<String, Object>("server", host),
                        new Pair<String, Object>("server_port", port),
                        new Pair<String, Object>("password", password),
                        new Pair<String, Object>("tls", buildJsonObject(
                                new Pair<String, Object>("enabled", true),
                                new Pair<String, Object>("server_name", optNonBlankString(egress, "server_name") != null ? optNonBlankString(egress, "server_name") : fallbackWsHost),
                                new Pair<String, Object>("utls", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("fingerprint", defaultFingerprint))),
                                new Pair<String, Object>("alpn", jsonArrayOf("h2", "http/1.1"))
                        )),
                        new Pair<String, Object>("tcp_fast_open", true),
                        new Pair<String, Object>("connect_timeout", "15s")
                );
                // Trojan falls back to the endpointHost() value for server_name, not to the host
                // used by the VLESS branch.
                if (isValidOutboundConfig(outbound)) { outbounds.add(outbound); trojanCount++; }
                else skipped.add(new SkipRecord(kindName, "failed_outbound_validation", i));
                continue;
            }
            // TAG_FALLBACK legs carry a salamander obfs block and a TLS server name, but no uTLS
            // or ALPN.
            if (egressType.equals(TAG_FALLBACK)) {
                final String password = optNonBlankString(egress, "password");
                if (password == null || StringUtils.isBlank(password)) {
                    skipped.add(new SkipRecord(kindName, "missing_password", i));
                    continue;
                }
                final JSONObject obfs = egress.optJSONObject("obfs");
                final String obfsType = obfs != null ? optNonBlankString(obfs, "type") : null;
                final String obfsPassword = obfs != null ? optNonBlankString(obfs, "password") : null;
                // The obfs type must equal salamanderName() exactly, and the obfs password must
                // be non-blank. Either failure is recorded under one reason.
                if (!Intrinsics.areEqual(obfsType, obfuscationType) || obfsPassword == null || StringUtils.isBlank(obfsPassword)) {
                    skipped.add(new SkipRecord(kindName, "missing_or_invalid_salamander_obfs", i));
                    continue;
                }
                final JSONObject outbound = buildJsonObject(
                        new Pair<String, Object>("tag", DescriptorUtils.combineTwo(egressType, tag)),
                        new Pair<String, Object>("type", TAG_FALLBACK),
                        new Pair<String, Object>("server", host),
                        new Pair<String, Object>("server_port", port),
                        new Pair<String, Object>("password", password),
                        new Pair<String, Object>("obfs", buildJsonObject(new Pair<String, Object>("type", obfuscationType), new Pair<String, Object>("password", obfsPassword))),
                        new Pair<String, Object>("tls", buildJsonObject(
                                new Pair<String, Object>("enabled", true),
                                new Pair<String, Object>("server_name", optNonBlankString(egress, "server_name") != null ? optNonBlankString(egress, "server_name") : fallbackWsHost)
                        )),
                        new Pair<String, Object>("connect_timeout", "15s")
                );
                if (isValidOutboundConfig(outbound)) { outbounds.add(outbound); fallbackCount++; }
                else skipped.add(new SkipRecord(kindName, "failed_outbound_validation", i));
                continue;
            }
            // Any other non-empty inner type is recorded as as61112_unknown_inner_type.
            skipped.add(new SkipRecord(kindName, "as61112_unknown_inner_type", i));
        }
        // Counts include only outbounds that passed validation, and both lists keep input order.
        return new OutboundResult(outbounds, realityCount, trojanCount, fallbackCount, skipped);
    }

    /**
     * Builds at most one outbound per type, skipping types already in {@code existingTypes}.
     * Entries without a host fall back to {@code fallbackHost}.
     */
    public static OutboundResult buildOutboundsSkippingTypes(final JSONArray endpoints,
            final LinkedHashSet existingTypes, final String fallbackHost,
            final JSONObject fixtureSettings) throws JSONException {
        // Empty input returns early with both lists set to the shared empty list.
        if (endpoints.length() == 0) return new OutboundResult(NoItemsList.INSTANCE, 0, 0, 0, NoItemsList.INSTANCE);
        // Same kind derivation as buildEgressCleanTiers. existingTypes is checked against this
        // value, trojanType and TAG_FALLBACK, while buildNodeConfig fills it from
        // REALITY_LEG_TAG's suffix, TROJAN_TYPE and HYSTERIA2_TYPE. Each pair must hold the same
        // string for a kind to be skipped.
        final String realityPrefix = TAG_REALITY.substring(6);
        final String defaultServerNameForReality = googleDownloadHost();
        final String tlsServerName = endpointHost();
        final String dynamicDefaultFlow = visionFlow();
        final String obfuscationType = salamanderName();
        final String labelPrefix = (String) tagPrefixHolder.getValue();
        final List<JSONObject> outbounds = new ArrayList<>();
        final List<SkipRecord> skipped = new ArrayList<>();
        // Each flag also turns true after the first successful leg of its type, so later entries
        // of that type are ignored.
        boolean hasReality = existingTypes.contains(realityPrefix);
        boolean hasTrojan = existingTypes.contains(trojanType);
        boolean hasFallback = existingTypes.contains(TAG_FALLBACK);
        int realityCount = 0, trojanCount = 0, fallbackCount = 0;
        for (int i = 0, end = endpoints.length(); i < end; i++) {
            final JSONObject obj = endpoints.optJSONObject(i);
            if (obj == null) continue;
            // Entries are the node's ps servers. The port is read from port, not server_port, and
            // defaults to 0.
            final String type = obj.optString("type");
            final String host = optNonBlankString(obj, "server");
            final int port = obj.optInt("port", 0);
            // The host comes from server, then domain, then host, then the node's primary address,
            // the same order buildOutbounds uses.
            final String effectiveHost = (host != null) ? host
                    : (optNonBlankString(obj, "domain") != null ? optNonBlankString(obj, "domain")
                    : (optNonBlankString(obj, "host") != null ? optNonBlankString(obj, "host") : fallbackHost));
            // Entries without a usable host, or with a port of 0 or less, are skipped without a
            // record, unlike validation failures.
            if (StringUtils.isBlank(effectiveHost) || port <= 0) continue;
            // The type is compared with the full TAG_REALITY, while the tag uses its shortened
            // kind.
            if (Intrinsics.areEqual(type, TAG_REALITY) && !hasReality) {
                final JSONObject dest = obj.optJSONObject("dest");
                // server_name is dest.server when it is present and non-blank, and otherwise the
                // fixed reality default host.
                String serverNameCandidate = defaultServerNameForReality;
                if (dest != null) {
                    final String destServer = optNonBlankString(dest, "server");
                    if (destServer != null) serverNameCandidate = StringUtils.isBlank(destServer) ? defaultServerNameForReality : destServer;
                }
                final String uuid = optNonBlankString(obj, "uuid");
                final String publicKey = optNonBlankString(obj, "public_key");
                // A missing uuid or public key skips the entry without a record.
                if (uuid == null || StringUtils.isBlank(uuid) || publicKey == null || StringUtils.isBlank(publicKey)) {
                    continue;
                }
                final String sid = optNonBlankString(obj, "short_id");
                // Every tag here ends in "x", so legs from this builder differ only in their type
                // part.
                final JSONObject outbound = buildJsonObject(
                        new Pair<String, Object>("tag", DescriptorUtils.combineThree(realityPrefix, labelPrefix, "x")),
                        new Pair<String, Object>("type", vlessType),
                        new Pair<String, Object>("server", effectiveHost),
                        new Pair<String, Object>("server_port", port),
                        new Pair<String, Object>("uuid", uuid),
                        new Pair<String, Object>("flow", dynamicDefaultFlow),
                        new Pair<String, Object>("tls", buildJsonObject(
                                new Pair<String, Object>("enabled", true),
                                new Pair<String, Object>("server_name", serverNameCandidate),
                                new Pair<String, Object>("insecure", false),
                                new Pair<String, Object>("utls", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("fingerprint", optLowercaseOption(fixtureSettings, TAG_REALITY, defaultFingerprint)))),
                                new Pair<String, Object>("reality", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("public_key", publicKey), new Pair<String, Object>("short_id", sid != null ? sid : "")))
                        )),
                        new Pair<String, Object>("packet_encoding", "xudp"),
                        new Pair<String, Object>("connect_timeout", "15s")
                );
                // On success hasReality becomes true, which ends reality legs for this call.
                if (isValidOutboundConfig(outbound)) {
                    outbounds.add(outbound); realityCount++; hasReality = true;
                } else {
                    skipped.add(new SkipRecord(realityPrefix, "failed_outbound_validation", i));
                }
                continue;
            }
            // Trojan legs take sni from the entry, falling back to endpointHost(), and their
            // fingerprint from fixtureSettings under the trojan type.
            if (Intrinsics.areEqual(type, trojanType) && !hasTrojan) {
                final String password = optNonBlankString(obj, "password");
                if (password == null || StringUtils.isBlank(password)) continue;
                final String serverNameChoice = optNonBlankString(obj, "sni");
                // An absent or blank "sni" falls back to the endpointHost() value.
                final String finalServerName = serverNameChoice != null ? (StringUtils.isBlank(serverNameChoice) ? tlsServerName : serverNameChoice) : tlsServerName;
                final JSONObject outbound = buildJsonObject(
                        new Pair<String, Object>("tag", DescriptorUtils.combineThree(trojanType, labelPrefix, "x")),
                        new Pair<String, Object>("type", trojanType),
                        new Pair<String, Object>("server", effectiveHost),
                        new Pair<String, Object>("server_port", port),
                        new Pair<String, Object>("password", password),
                        new Pair<String, Object>("tls", buildJsonObject(
                                new Pair<String, Object>("enabled", true),
                                new Pair<String, Object>("server_name", finalServerName),
                                new Pair<String, Object>("utls", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("fingerprint", optLowercaseOption(fixtureSettings, trojanType, defaultFingerprint)))),
                                new Pair<String, Object>("alpn", jsonArrayOf("h2", "http/1.1"))
                        )),
                        new Pair<String, Object>("tcp_fast_open", true),
                        new Pair<String, Object>("connect_timeout", "15s")
                );
                if (isValidOutboundConfig(outbound)) {
                    outbounds.add(outbound); trojanCount++; hasTrojan = true;
                } else {
                    skipped.add(new SkipRecord(trojanType, "failed_outbound_validation", i));
                }
                continue;
            }
            // TAG_FALLBACK legs need a password and a salamander obfs block with its own password.
            if (Intrinsics.areEqual(type, TAG_FALLBACK) && !hasFallback) {
                final String password = optNonBlankString(obj, "password");
                if (password == null || StringUtils.isBlank(password)) continue;
                final JSONObject obfs = obj.optJSONObject("obfs");
                final String obfsType = obfs != null ? optNonBlankString(obfs, "type") : null;
                final String obfsPassword = obfs != null ? optNonBlankString(obfs, "password") : null;
                // The obfs type must equal salamanderName() and the obfs password must be
                // non-blank; otherwise the endpoint is dropped without a record.
                if (!Intrinsics.areEqual(obfsType, obfuscationType) || obfsPassword == null || StringUtils.isBlank(obfsPassword)) continue;
                final String serverNameChoice = optNonBlankString(obj, "sni");
                final String finalServerName = serverNameChoice != null ? (StringUtils.isBlank(serverNameChoice) ? tlsServerName : serverNameChoice) : tlsServerName;
                final JSONObject outbound = buildJsonObject(
                        new Pair<String, Object>("tag", DescriptorUtils.combineThree(TAG_FALLBACK, labelPrefix, "x")),
                        new Pair<String, Object>("type", TAG_FALLBACK),
                        new Pair<String, Object>("server", effectiveHost),
                        new Pair<String, Object>("server_port", port),
                        new Pair<String, Object>("password", password),
                        new Pair<String, Object>("obfs", buildJsonObject(new Pair<String, Object>("type", obfuscationType), new Pair<String, Object>("password", obfsPassword))),
                        new Pair<String, Object>("tls", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("server_name", finalServerName))),
                        new Pair<String, Object>("connect_timeout", "15s")
                );
                if (isValidOutboundConfig(outbound)) {
                    outbounds.add(outbound); fallbackCount++; hasFallback = true;
                } else {
                    skipped.add(new SkipRecord(TAG_FALLBACK, "failed_outbound_validation", i));
                }
            }
        }
        // The counts report at most one leg per type.
        return new OutboundResult(outbounds, realityCount, trojanCount, fallbackCount, skipped);
    }
    // Turns the stored node list into outbound JSON entries, and holds the default DNS server
    // and the list of configured hosts.
    public static OutboundResult buildGeTiers(JSONArray proxies) throws JSONException {
        // Null or empty tiers give the shared empty lists and zero counts.
        if (proxies == null || proxies.length() == 0) {
            return new OutboundResult(NoItemsList.INSTANCE, 0, 0, 0, NoItemsList.INSTANCE);
        }

        // Computed once per call; the reality kind is TAG_REALITY without its first six
        // characters.
        String vlessKind = TAG_REALITY.substring(6);
        String realityServerName = googleDownloadHost();
        String defaultServerName = endpointHost();
        String flow = visionFlow();
        String salamanderType = salamanderName();
        // Pool 14's value, which joinTag places between the kind and the node id.
        String tagSuffix = (String) outboundTagSuffix.getValue();
        ArrayList outbounds = new ArrayList<>();
        ArrayList skipped = new ArrayList<>();
        int count = proxies.length();
        int vlessCount = 0;
        int trojanCount = 0;
        int salamanderCount = 0;

        for (int index = 0; index < count; index++) {
            JSONObject proxy = proxies.optJSONObject(index);
            if (proxy == null) {
                continue;
            }

            // Kinds are trimmed and lower-cased before they are compared.
            String kind = StringUtils.trim(proxy.optString("kind", "")).toString().toLowerCase(Locale.ROOT);
            JSONObject outbound = proxy.optJSONObject("outbound");
            Object nodeIdValue = proxy.opt("nodeId");
            String nodeId;
            // Node ids that are not Integer instances become "x".
            if (nodeIdValue instanceof Integer) {
                nodeId = String.valueOf(((Number) nodeIdValue).intValue());
            } else {
                nodeId = "x";
            }

            // The kind filter runs before the outbound check, so entries of other kinds are
            // skipped without any record.
            if (!kind.equals(vlessKind) && !kind.equals(trojanType) && !kind.equals(TAG_FALLBACK)) {
                continue;
            }

            // A tier of a known kind without an outbound object is recorded as
            // missing_outbound_credentials.
            if (outbound == null) {
                skipped.add(new SkipRecord(kind, "missing_outbound_credentials", Integer.valueOf(index)));
                continue;
            }

            String server = optNonBlankString(outbound, "server");
            int port = outbound.optInt("server_port", 0);
            // Every kind needs a server and a positive server_port; failing either records
            // missing_server_or_port.
            if (server != null && !StringUtils.isBlank(server) && port > 0) {
                if (kind.equals(vlessKind)) {
                    String uuid = optNonBlankString(outbound, "uuid");
                    String publicKey = optNonBlankString(outbound, "public_key");
                    if (uuid != null && !StringUtils.isBlank(uuid) && publicKey != null && !StringUtils.isBlank(publicKey)) {
                        // server_name defaults to the fixed reality host, and short_id to an empty
                        // string.
                        String serviceName = optNonBlankString(outbound, "server_name");
                        if (serviceName == null) {
                            serviceName = realityServerName;
                        }

                        JSONObject utls = buildJsonObject(
                                new Pair<>("enabled", Boolean.TRUE),
                                new Pair<>("fingerprint", defaultFingerprint)
                        );
                        String shortId = optNonBlankString(outbound, "short_id");
                        if (shortId == null) {
                            shortId = "";
                        }
                        JSONObject reality = buildJsonObject(
                                new Pair<>("enabled", Boolean.TRUE),
                                new Pair<>("public_key", publicKey),
                                new Pair<>("short_id", shortId)
                        );
                        JSONObject tls = buildJsonObject(
                                new Pair<>("enabled", Boolean.TRUE),
                                new Pair<>("server_name", serviceName),
                                new Pair<>("insecure", Boolean.FALSE),
                                new Pair<>("utls", utls),
                                new Pair<>("reality", reality)
                        );
                        // The tag joins kind, pool value and node id. Two tiers of one kind with
                        // the same id, or with non-Integer ids, therefore share a tag.
                        String tag = DescriptorUtils.joinTag(kind, tagSuffix, nodeId);
                        JSONObject client = buildJsonObject(
                                new Pair<>("tag", tag),
                                new Pair<>("type", vlessType),
                                new Pair<>("server", server),
                                new Pair<>("server_port", Integer.valueOf(port)),
                                new Pair<>("uuid", uuid),
                                new Pair<>("flow", flow),
                                new Pair<>("tls", tls),
                                new Pair<>("packet_encoding", "xudp"),
                                new Pair<>("connect_timeout", "15s")
                        );
                        // The skip reasons here match those of buildEgressCleanTiers, and
                        // buildNodeConfig logs them per kind and index.
                        if (isValidOutboundConfig(client)) {
                            outbounds.add(client);
                            vlessCount++;
                        } else {
                            skipped.add(new SkipRecord(kind, "failed_outbound_validation", Integer.valueOf(index)));
                        }
                    } else {
                        skipped.add(new SkipRecord(kind, "missing_uuid_or_public_key", Integer.valueOf(index)));
                    }
                } else if (kind.equals(trojanType)) {
                    String password = optNonBlankString(outbound, "password");
                    if (password != null && !StringUtils.isBlank(password)) {
                        // For trojan and TAG_FALLBACK, server_name defaults to endpointHost().
                        String serviceName = optNonBlankString(outbound, "server_name");
                        if (serviceName == null) {
                            serviceName = defaultServerName;
                        }

                        JSONObject utls = buildJsonObject(
                                new Pair<>("enabled", Boolean.TRUE),
                                new Pair<>("fingerprint", defaultFingerprint)
                        );
                        JSONArray alpn = jsonArrayOf("h2", "http/1.1");
                        JSONObject tls = buildJsonObject(
                                new Pair<>("enabled", Boolean.TRUE),
                                new Pair<>("server_name", serviceName),
                                new Pair<>("utls", utls),
                                new Pair<>("alpn", alpn)
                        );
                        String tag = DescriptorUtils.joinTag(kind, tagSuffix, nodeId);
                        JSONObject client = buildJsonObject(
                                new Pair<>("tag", tag),
                                new Pair<>("type", trojanType),
                                new Pair<>("server", server),
                                new Pair<>("server_port", Integer.valueOf(port)),
                                new Pair<>("password", password),
                                new Pair<>("tls", tls),
                                new Pair<>("tcp_fast_open", Boolean.TRUE),
                                new Pair<>("connect_timeout", "15s")
                        );
                        if (isValidOutboundConfig(client)) {
                            outbounds.add(client);
                            trojanCount++;
                        } else {
                            skipped.add(new SkipRecord(kind, "failed_outbound_validation", Integer.valueOf(index)));
                        }
                    } else {
                        skipped.add(new SkipRecord(kind, "missing_password", Integer.valueOf(index)));
                    }
                } else if (kind.equals(TAG_FALLBACK)) {
                    String password = optNonBlankString(outbound, "password");
                    if (password != null && !StringUtils.isBlank(password)) {
                        JSONObject obfs = outbound.optJSONObject("obfs");
                        String obfsPassword = null;
                        String obfsType = obfs != null ? optNonBlankString(obfs, "type") : null;

                        if (obfs != null) {
                            obfsPassword = optNonBlankString(obfs, "password");
                        }

                        // The obfs type must be exactly salamander with a non-blank password;
                        // otherwise the entry is recorded as missing_or_invalid_salamander_obfs.
                        if (Objects.equals(obfsType, salamanderType) && obfsPassword != null
                                && !StringUtils.isBlank(obfsPassword)) {
                            String tag = DescriptorUtils.joinTag(kind, tagSuffix, nodeId);
                            JSONObject obfsConfig = buildJsonObject(
                                    new Pair<>("type", salamanderType),
                                    new Pair<>("password", obfsPassword)
                            );
                            String serviceName = optNonBlankString(outbound, "server_name");
                            if (serviceName == null) {
                                serviceName = defaultServerName;
                            }
                            JSONObject tls = buildJsonObject(
                                    new Pair<>("enabled", Boolean.TRUE),
                                    new Pair<>("server_name", serviceName)
                            );
                            JSONObject client = buildJsonObject(
                                    new Pair<>("tag", tag),
                                    new Pair<>("type", TAG_FALLBACK),
                                    new Pair<>("server", server),
                                    new Pair<>("server_port", Integer.valueOf(port)),
                                    new Pair<>("password", password),
                                    new Pair<>("obfs", obfsConfig),
                                    new Pair<>("tls", tls),
                                    new Pair<>("connect_timeout", "15s")
                            );
                            if (isValidOutboundConfig(client)) {
                                outbounds.add(client);
                                salamanderCount++;
                            } else {
                                skipped.add(new SkipRecord(kind, "failed_outbound_validation", Integer.valueOf(index)));
                            }
                        } else {
                            skipped.add(new SkipRecord(kind, "missing_or_invalid_salamander_obfs", Integer.valueOf(index)));
                        }
                    } else {
                        skipped.add(new SkipRecord(kind, "missing_password", Integer.valueOf(index)));
                    }
                }
            } else {
                skipped.add(new SkipRecord(kind, "missing_server_or_port", Integer.valueOf(index)));
            }
        }

        // Counts cover only validated outbounds; the skip list keeps input order.
        return new OutboundResult(outbounds, vlessCount, trojanCount, salamanderCount, skipped);
    }

    /**
     * Builds VLESS WebSocket fallback legs from the node's vw workers. Each worker gets one leg
     * per endpoint, then one per public backup domain and endpoint. Endpoints are optionally
     * filtered by the carrier CIDR ranges first.
     */
    public static List buildEntries(
            JSONArray nodes,
            List ports,
            JSONObject direct,
            boolean allowNoTls,
            FilterOptions options
    ) throws JSONException {
        // Empty input returns the shared empty list.
        if (nodes.length() == 0) {
            return NoItemsList.INSTANCE;
        }

        ArrayList entries = new ArrayList<>();
        // The suffix from pool 15. Together with ENTRY_TAG_PREFIX and a call-wide counter it keeps
        // tags unique within one call.
        String tagSuffix = (String) entryTagSuffix.getValue();
        int count = nodes.length();
        int entryCounter = 0;

        for (int index = 0; index < count; index++) {
            JSONObject node = nodes.optJSONObject(index);
            if (node == null) {
                continue;
            }

            JSONObject vc = node.optJSONObject("vc");
            JSONObject fpm = node.optJSONObject("fpm");
            // A worker without its own fpm uses the map the caller passed.
            if (fpm == null) {
                fpm = direct;
            }

            String wsHost = "";
            String uuid;
            // A missing uuid becomes an empty string, which later fails hasUsableEndpoint and
            // skips the worker.
            if (vc == null || (uuid = optNonBlankString(vc, "uuid")) == null) {
                uuid = "";
            }

            String wsPath = normalizePath(vc != null ? optNonBlankString(vc, "wsPath") : null);
            if (vc != null) {
                String host = optNonBlankString(vc, "wsHost");
                if (host != null) {
                    wsHost = host;
                }
            }

            String sni;
            // SNI falls back to wsHost, and hasUsableEndpoint needs one of the two to be public.
            if (vc == null || (sni = optNonBlankString(vc, "sni")) == null) {
                sni = wsHost;
            }

            String ip = node.optString("ip");
            // Endpoints come from ports (the node's overridePreferredIPs) first, then vc's
            // preferred IPs, then the worker's ip and port.
            List endpoints = resolveEndpoints(vc, ip, node.optInt("port"), ports);
            boolean filterEnabled = options.enabled;
            Object ranges = options.excludedRanges;
            // Filtering runs only when FilterOptions enabled it and at least one range was parsed.
            if (filterEnabled && !((Collection) ranges).isEmpty()) {
                // Drop endpoints whose IPv4 address falls inside one of the excluded ranges.
                ArrayList kept = new ArrayList<>();
                for (Object item : endpoints) {
                    String address = ((Endpoint) item).host;
                    boolean excluded = false;
                    if (!((List) ranges).isEmpty()) {
                        // Host names are never excluded, because only dotted quads parse. An
                        // address equal to a range's start or end counts as inside.
                        Long value = parseIpv4ToLong(address);
                        if (value != null) {
                            long addressValue = value;
                            for (Object rangeItem : (List) ranges) {
                                Pair range = (Pair) rangeItem;
                                long min = ((Number) range.getFirst()).longValue();
                                long max = ((Number) range.getSecond()).longValue();
                                if (min <= addressValue && addressValue <= max) {
                                    excluded = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!excluded) {
                        kept.add(item);
                    }
                }
                endpoints = kept;
            }

            // If every endpoint was excluded the worker adds nothing, even when it has backup
            // domains.
            if (hasUsableEndpoint(uuid, wsHost, sni) && !endpoints.isEmpty()) {
                for (Object item : endpoints) {
                    Endpoint endpoint = (Endpoint) item;
                    // For example, a worker with 2 endpoints and one public backup domain produces
                    // counters 1 and 2 for its own SNI, then 3 and 4 for the backup domain. The
                    // next worker continues from 5.
                    entryCounter++;
                    entries.add(buildVlessWsOutbound(
                            ENTRY_TAG_PREFIX + entryCounter + tagSuffix,
                            endpoint.host,
                            endpoint.port,
                            uuid,
                            sni,
                            wsHost,
                            wsPath,
                            fpm,
                            allowNoTls
                    ));
                }

                // Backup domains come only from vc, and non-public ones are dropped before
                // pairing.
                JSONArray backupArray = null;
                if (vc != null) {
                    backupArray = vc.optJSONArray("backupDomains");
                }
                Iterable backupDomains = parseStringList(backupArray);
                ArrayList<String> publicDomains = new ArrayList<>();
                for (Object item : backupDomains) {
                    if (isPublicHost((String) item, false)) {
                        publicDomains.add((String) item);
                    }
                }

                // Each public backup domain is tried against every endpoint as both SNI and WS host.
                for (String domain : publicDomains) {
                    for (Object item : endpoints) {
                        Endpoint endpoint = (Endpoint) item;
                        entryCounter++;
                        entries.add(buildVlessWsOutbound(
                                ENTRY_TAG_PREFIX + entryCounter + tagSuffix,
                                endpoint.host,
                                endpoint.port,
                                uuid,
                                domain,
                                domain,
                                wsPath,
                                fpm,
                                allowNoTls
                        ));
                    }
                }
            }
        }

        // Entries are not validated here; buildNodeConfig adds their servers to the tun exclusion
        // list.
        return entries;
    }

    /**
     * Prepares a value for space-separated marker fields. A blank value becomes "unknown", every
     * character outside letters, digits, underscore and hyphen becomes an underscore, so "h2/tls"
     * gives "h2_tls". Callers pass 16, 24 or 32 as index to bound the length.
     */
    public static final String sanitizeTag(int index, String nodeId) {
        if (StringUtils.isBlank(nodeId)) nodeId = "unknown";

        Pattern pattern = Pattern.compile("[^A-Za-z0-9_-]");

        nodeId = pattern.matcher(nodeId).replaceAll("_");

        return StringUtils.take(index, nodeId);
    }

    public static String buildWsUrl(int port, int defaultPort, String host, String path) {
        String portPart = port != defaultPort ? IntText.prepend(port, ":") : "";

        // A host containing a colon is wrapped in brackets unless it already starts with one. The
        // path always starts with a slash through normalizePath.
        return DescriptorUtils.concat(
                "ws://", StringUtils.contains(host, ":", false) && !StringMatcher.startsWith(host, "[", false) ? DescriptorUtils.surround("[", host, "]") : host, portPart, normalizePath(path)
        );
    }

    // Collects the distinct hosts of the configured URLs, skipping blank hosts and localhost.
    public static JSONArray collectHosts() {
        // The f entry of the "mobile" payload supplies the URLs; anything that is not Iterable
        // gives an empty array.
        Object value = Rs.INSTANCE.buildPayload("mobile").get("f");
        Iterable urls = value instanceof Iterable ? (Iterable) value : null;
        if (urls == null) return new JSONArray();

        JSONArray hosts = new JSONArray();
        Set seen = new LinkedHashSet<>();

        for (Object url : urls) {
            Object result;
            try {
                // Parse failures become a failure value and then null, so malformed URLs are
                // skipped rather than thrown.
                result = new URI(String.valueOf(url)).getHost();
            } catch (Throwable e) {
                result = Outcomes.failure(e);
            }

            if (result instanceof FailedOutcome) {
                result = null;
            }

            String host = (String) result;
            // Blank hosts, the exact text localhost and repeats are skipped. The LinkedHashSet
            // keeps first-seen order.
            if (host != null && !StringUtils.isBlank(host) && !host.equals("localhost") && seen.add(host)) {
                hosts.put(host);
            }
        }

        return hosts;
    }

    /**
     * A DoH server object without a tag; callers tag it dns_proxy when they copy it in. Its server
     * address is also added to the tun exclusion list.
     */
    public static JSONObject buildDefaultDns() throws JSONException {
        return buildJsonObject(
                new Pair<>("type", "https"),
                new Pair<>("server", "223.5.5.5"),
                new Pair<>("server_port", Integer.valueOf(443))
        );
    }
    // Builds outbound JSON objects from the server entries of a config.
    public static ArrayList<Object> buildOutbounds(JSONArray serverList, String fallbackHost,
                                                    JSONObject appSettings, boolean isTls) throws JSONException {
        // Every entry is turned into an outbound by type. Each result is checked with
        // isValidOutboundConfig before it is kept, except the amneziaWgType branch, which uses its
        // own checks. Entries of other types produce nothing.
        ArrayList<Object> outbounds = new ArrayList<>();

        // Entries with this priority are marked as last-resort outbounds.
        String lastResortPriority = new String(new char[]{'l', 'a', 's', 't', '-', 'r', 'e', 's', 'o', 'r', 't'});
        // Null array elements are skipped, but they still count toward the position used in tags.
        int length = serverList.length();
        for (int i = 0; i < length; i++) {
            JSONObject entry = serverList.optJSONObject(i);
            if (entry != null) {
        // Tags take the entry's tag plus its 1-based position, so tag "hy" at index 0 becomes
        // "hy-1". A missing tag gives "-1".
        String tagOut = entry.optString("tag") + "-" + (i + 1);
        // The server falls back from server to domain to host to the node's primary address.
        String currentServer = optNonBlankString(entry, "server");
        if (currentServer == null) {
            currentServer = optNonBlankString(entry, "domain");
            if (currentServer == null) {
                currentServer = optNonBlankString(entry, "host");
                if (currentServer == null) {
                    currentServer = fallbackHost;
                }
            }
        }
        String priority = entry.optString("priority", "");
        // Last-resort status means the trimmed priority equals last-resort. reorderOutbounds later
        // moves such legs to the end and removes the flag.
        boolean isLastResort = Intrinsics.areEqual(StringsKt.trim(priority).toString(), lastResortPriority);

        String type = entry.optString("type");
        // TYPE_SECONDARY legs get idle-session settings and a uTLS fingerprint chosen by type. A
        // missing password or sni becomes an empty string, which validation rejects.
        if (Intrinsics.areEqual(type, TYPE_SECONDARY)) {
            JSONObject hyObj = buildJsonObject(
                    new Pair("tag", tagOut),
                    new Pair("type", TYPE_SECONDARY),
                    new Pair("server", currentServer),
                    new Pair("server_port", Integer.valueOf(entry.optInt("port"))),
                    new Pair("password", entry.optString("password")),
                    new Pair("idle_session_check_interval", "30s"),
                    new Pair("idle_session_timeout", "30m"),
                    new Pair("min_idle_session", Integer.valueOf(0)),
                    new Pair("tls", buildJsonObject(new Pair[]{
                            new Pair("enabled", true),
                            new Pair("server_name", entry.optString("sni")),
                            new Pair("utls", buildJsonObject(new Pair[]{
                                    new Pair("enabled", true),
                                    new Pair("fingerprint", optLowercaseOption(appSettings, TYPE_SECONDARY, defaultFingerprint))
                            }))
                    })),
                    new Pair("connect_timeout", "15s")
            );
            // The flag is set only after validation, so rejected entries never carry it.
            if (isValidOutboundConfig(hyObj)) {
                if (isLastResort) {
                    hyObj.put("_lastResort", true);
                }
                outbounds.add(hyObj);
            }
        } else if (Intrinsics.areEqual(type, trojanType)) {
            JSONObject tlsObj = buildJsonObject(
                    new Pair("enabled", true),
                    new Pair("server_name", entry.optString("sni")),
                    new Pair("utls", buildJsonObject(new Pair[]{
                            new Pair("enabled", true),
                            new Pair("fingerprint", optLowercaseOption(appSettings, trojanType, defaultFingerprint))
                    }))
            );

                    // isTls is the node's rf.trojan flag; it turns on record_fragment for trojan
                    // TLS only.
                    if (isTls) {
                        tlsObj.put("record_fragment", true);
                    }
            // ALPN is added only when the entry lists at least one non-blank value.
            JSONArray alpnArr = parseAlpn(entry);
            if (alpnArr != null) {
                tlsObj.put("alpn", alpnArr);
            }

            JSONObject trojanObj = buildJsonObject(
                    new Pair("tag", tagOut),
                    new Pair("type", trojanType),
                    new Pair("server", currentServer),
                    new Pair("server_port", Integer.valueOf(entry.optInt("port"))),
                    new Pair("password", entry.optString("password")),
                    new Pair("tls", tlsObj),
                    new Pair("tcp_fast_open", true),
                    new Pair("connect_timeout", "15s")
            );
            if (isValidOutboundConfig(trojanObj)) {
                if (isLastResort) {
                    trojanObj.put("_lastResort", true);
                }
                outbounds.add(trojanObj);
            }
        } else if (Intrinsics.areEqual(type, TAG_FALLBACK)) {
            // TAG_FALLBACK entries are admitted only when getProductionStatus reports published:
            // productionVisible true and a salamander obfs with a password.
            String publisherStatus = getProductionStatus(entry);
            if (publisherStatus.equals("published")) {
                JSONObject tlsObjHy = buildJsonObject(
                        new Pair("enabled", true),
                        new Pair("server_name", entry.optString("sni"))
                );
                JSONArray alpnArrHy = parseAlpn(entry);
                if (alpnArrHy != null) {
                    tlsObjHy.put("alpn", alpnArrHy);
                }

                JSONObject hyObj = buildJsonObject(
                        new Pair("tag", tagOut),
                        new Pair("type", TAG_FALLBACK),
                        new Pair("server", currentServer),
                        new Pair("server_port", Integer.valueOf(entry.optInt("port"))),
                        new Pair("password", entry.optString("password")),
                        new Pair("tls", tlsObjHy),
                        new Pair("connect_timeout", "15s")
                );

                // The entry's obfs object is attached by reference, not copied.
                JSONObject obfsObj = entry.optJSONObject("obfs");
                if (obfsObj != null) {
                    hyObj.put("obfs", obfsObj);
                }
                // Port ranges, hop interval and bandwidth hints are copied as given when present
                // and not null.
                if (entry.has("server_ports") && !entry.isNull("server_ports")) {
                    hyObj.put("server_ports", entry.get("server_ports"));
                }
                String hopInterval = optNonBlankString(entry, "hop_interval");
                if (hopInterval != null) {
                    hyObj.put("hop_interval", hopInterval);
                }
                if (entry.has("up_mbps") && !entry.isNull("up_mbps")) {
                    hyObj.put("up_mbps", entry.get("up_mbps"));
                }
                if (entry.has("down_mbps") && !entry.isNull("down_mbps")) {
                    hyObj.put("down_mbps", entry.get("down_mbps"));
                }
                if (isValidOutboundConfig(hyObj)) {
                    if (isLastResort) {
                        hyObj.put("_lastResort", true);
                    }
                    outbounds.add(hyObj);
                }
            }
        } else if (Intrinsics.areEqual(type, TAG_REALITY)) {
            // Reality legs take their fingerprint under the TAG_REALITY key. public_key and
            // short_id are copied raw, so missing values become empty strings that validation
            // rejects.
            JSONObject tlsObj = buildJsonObject(
                    new Pair("enabled", true),
                    new Pair("server_name", entry.optString("sni")),
                    new Pair("insecure", false),
                    new Pair("utls", buildJsonObject(new Pair[]{
                            new Pair("enabled", true),
                            new Pair("fingerprint", optLowercaseOption(appSettings, TAG_REALITY, defaultFingerprint))
                    })),
                    new Pair("reality", buildJsonObject(new Pair[]{
                            new Pair("enabled", true),
                            new Pair("public_key", entry.optString("public_key")),
                            new Pair("short_id", entry.optString("short_id"))
                    }))
            );
            // Certificate pins come from dest.expected_cert_pins. Blank pins are dropped,
            // including ones that are empty once the prefix is stripped.
            JSONArray pins = null;
            JSONObject dest = entry.optJSONObject("dest");
            if (dest != null) {
                pins = dest.optJSONArray("expected_cert_pins");
            }
            if (pins != null && pins.length() > 0) {
                JSONArray cleanPins = new JSONArray();
                int pinCount = pins.length();
                for (int pinIdx = 0; pinIdx < pinCount; pinIdx++) {
                    String pin = pins.optString(pinIdx, "");
                    if (!StringsKt.isBlank(pin)) {
                        // The prefix is matched by startsWith with false and then cut, so
                        // "sha256/AbC=" becomes "AbC=".
                        if (StringsKt.startsWith(pin, "sha256/", false)) {
                            pin = pin.substring(7);
                        }
                        if (!StringsKt.isBlank(pin)) {
                            cleanPins.put(pin);
                        }
                    }
                }
                if (cleanPins.length() > 0) {
                    tlsObj.put("certificate_public_key_sha256", cleanPins);
                }
            }

            // A dialer fragment needs sleepMin, sleepMax, packetMin and packetMax all present as
            // integers, none negative, sleepMin ≤ sleepMax, packetMin non-zero and packetMin ≤
            // packetMax. Sleep 5–10 and packets 1–3 give sleep values "5ms" and "10ms".
            JSONObject frag = entry.optJSONObject("dialerFragment");
            JSONObject df = null;
            if (frag != null) {
                Integer sleepMin = optIntOrNull(frag, "sleepMin");
                if (sleepMin != null) {
                    int sleepMinVal = sleepMin.intValue();
                    Integer sleepMax = optIntOrNull(frag, "sleepMax");
                    if (sleepMax != null) {
                        int sleepMaxVal = sleepMax.intValue();
                        Integer packetMin = optIntOrNull(frag, "packetMin");
                        if (packetMin != null) {
                            int packetMinVal = packetMin.intValue();
                            Integer packetMax = optIntOrNull(frag, "packetMax");
                            if (packetMax != null) {
                                int packetMaxVal = packetMax.intValue();
                                if (sleepMinVal >= 0 && sleepMaxVal >= 0 && packetMinVal >= 0 && packetMaxVal >= 0 && sleepMinVal <= sleepMaxVal && packetMinVal != 0 && packetMinVal <= packetMaxVal) {
                                    df = buildJsonObject(
                                            new Pair("size_min", packetMin),
                                            new Pair("size_max", packetMax),
                                            new Pair("sleep_min", sleepMinVal + "ms"),
                                            new Pair("sleep_max", sleepMaxVal + "ms")
                                    );
                                }
                            }
                        }
                    }
                }
            }

            // The reality object was built just above, so whenever df exists the fragment is
            // attached to it and logged.
            JSONObject realityObj = tlsObj.optJSONObject("reality");
            if (df != null && realityObj != null) {
                realityObj.put("dialer_fragment", df);
                Log.i("Np", "[FireMarker] tag=reality-dialer-fragment-emitted realityTag=" + tagOut + " platform=" + "android");
            }

            // A blank flow leaves the key out instead of writing an empty flow.
            JSONObject vlessObj = buildJsonObject(
                    new Pair("tag", tagOut),
                    new Pair("type", vlessType),
                    new Pair("server", currentServer),
                    new Pair("server_port", Integer.valueOf(entry.optInt("port"))),
                    new Pair("uuid", entry.optString("uuid")),
                    new Pair("flow", optNonBlankString(entry, "flow")),
                    new Pair("tls", tlsObj),
                    new Pair("connect_timeout", "15s")
            );
            if (isValidOutboundConfig(vlessObj)) {
                if (isLastResort) {
                    vlessObj.put("_lastResort", true);
                }
                outbounds.add(vlessObj);
            }
        } else if (Intrinsics.areEqual(type, amneziaWgType)) {
            // Built by hand rather than with buildJsonObject, and added without
            // isValidOutboundConfig here; buildNodeConfig's later filter checks it.
            JSONObject awgBuilt;

                    String awgTag = tagOut;
                    String awgTypeMarker = amneziaWgType;
                    String awgServerFb = currentServer;
                    // The private key is trimmed; an empty result ends the entry at once.
                    String privateKey = StringsKt.trim(entry.optString("privateKey")).toString();
                    // Any missing field or invalid peer drops the whole outbound.
                    awgBlock:
                    {
                        if (privateKey.length() == 0) { awgBuilt = null; break awgBlock; }
                        List<String> localAddresses = parseStringList(entry.optJSONArray("localAddresses"));
                        if (localAddresses.isEmpty()) { awgBuilt = null; break awgBlock; }
                        JSONArray rawPeers = entry.optJSONArray("peers");
                        if (rawPeers == null || rawPeers.length() == 0) { awgBuilt = null; break awgBlock; }
                        // The entry's port, or -1 when missing, is the default for peers without
                        // their own serverPort.
                        int linkPort = entry.optInt("port", -1);
                        JSONArray peers = new JSONArray();
                        for (int peerIdx = 0; peerIdx < rawPeers.length(); peerIdx++) {
                            JSONObject rawPeer = rawPeers.optJSONObject(peerIdx);
                            if (rawPeer == null) { awgBuilt = null; break awgBlock; }
                            String publicKey = StringsKt.trim(rawPeer.optString("publicKey")).toString();
                            if (publicKey.length() == 0) { awgBuilt = null; break awgBlock; }
                            List<String> allowedIPs = parseStringList(rawPeer.optJSONArray("allowedIPs"));
                            if (allowedIPs.isEmpty()) { awgBuilt = null; break awgBlock; }
                            // A peer's own serverPort wins when present and not null. With entry
                            // port 4000 and no serverPort the peer gets 4000, while an unparsed
                            // serverPort gives -1 and rejects the whole entry.
                            int peerPort = rawPeer.has("serverPort") && !rawPeer.isNull("serverPort") ? rawPeer.optInt("serverPort", -1) : linkPort;
                            if (!(1 <= peerPort && peerPort < 65536)) { awgBuilt = null; break awgBlock; }
                            JSONObject peerJson = new JSONObject();
                            peerJson.put("public_key", publicKey);
                            peerJson.put("allowed_ips", new JSONArray(allowedIPs));
                            // A peer without serverEndpoint takes the entry's server. The key is
                            // left out only if both are blank.
                            String serverEndpoint = StringsKt.trim(rawPeer.optString("serverEndpoint")).toString();
                            if (serverEndpoint.length() == 0) {
                                serverEndpoint = StringsKt.trim(awgServerFb).toString();
                            }
                            if (serverEndpoint.length() > 0) {
                                peerJson.put("server_endpoint", serverEndpoint);
                            }
                            peerJson.put("server_port", peerPort);
                            String presharedKey = StringsKt.trim(rawPeer.optString("presharedKey")).toString();
                            if (presharedKey.length() > 0) {
                                peerJson.put("preshared_key", presharedKey);
                            }
                            if (rawPeer.has("persistentKeepaliveInterval") && !rawPeer.isNull("persistentKeepaliveInterval")) {
                                // Keepalive is kept only within 0–65535; an out-of-range value is
                                // dropped without failing the entry.
                                int ka = rawPeer.optInt("persistentKeepaliveInterval", -1);
                                if (ka >= 0 && ka < 65536) {
                                    peerJson.put("persistent_keepalive_interval", ka);
                                }
                            }
                            peers.put(peerJson);
                        }

                        JSONObject built = new JSONObject();
                        built.put("tag", awgTag);
                        built.put("type", awgTypeMarker);
                        built.put("private_key", privateKey);
                        built.put("local_addresses", new JSONArray(localAddresses));
                        built.put("peers", peers);
                        // Optional numbers pass through ConfigParser with ranges such as mtu
                        // 1280–1500 and junk count 0–256. A null result leaves the key out.
                        Number mtu = ConfigParser.optNumberInRange(entry, "mtu", 1280, 1500);
                        if (mtu != null) built.put("mtu", mtu.intValue());
                        Number jc = ConfigParser.optNumberInRange(entry, "junkCount", 0, 256);
                        if (jc != null) built.put("junk_packet_count", jc.intValue());
                        Number jmin = ConfigParser.optNumberInRange(entry, "junkMinSize", 16, 2000);
                        if (jmin != null) built.put("junk_packet_min_size", jmin.intValue());
                        Number jmax = ConfigParser.optNumberInRange(entry, "junkMaxSize", 16, 2000);
                        if (jmax != null) built.put("junk_packet_max_size", jmax.intValue());
                        // s1Hex and s2Hex are read through optHexNumber and h1 to h4 as longs;
                        // absent ones are left out.
                        Number s1 = ConfigParser.optHexNumber(entry, "s1Hex");
                        if (s1 != null) built.put("init_packet_junk_size", s1.intValue());
                        Number s2 = ConfigParser.optHexNumber(entry, "s2Hex");
                        if (s2 != null) built.put("response_packet_junk_size", s2.intValue());
                        Number h1 = ConfigParser.optLongNumber(entry, "h1");
                        if (h1 != null) built.put("h1", h1.longValue());
                        Number h2 = ConfigParser.optLongNumber(entry, "h2");
                        if (h2 != null) built.put("h2", h2.longValue());
                        Number h3 = ConfigParser.optLongNumber(entry, "h3");
                        if (h3 != null) built.put("h3", h3.longValue());
                        Number h4 = ConfigParser.optLongNumber(entry, "h4");
                        if (h4 != null) built.put("h4", h4.longValue());
                        awgBuilt = built;
                    }
                    // Success and skip are both logged with the tag, and only a successful entry
                    // can be flagged last-resort.
                    if (awgBuilt != null) {
                        if (isLastResort) {
                            awgBuilt.put("_lastResort", true);
                        }
                        outbounds.add(awgBuilt);
                        JSONArray emittedPeers = awgBuilt.optJSONArray("peers");
                        Log.i("Np", "[NativeParity] android-amneziawg-outbound-emitted tag=" + awgTag + " peers=" + (emittedPeers != null ? emittedPeers.length() : 0));
                    } else {
                        Log.w("Np", "[NativeParity] android-amneziawg-outbound-skipped tag=" + awgTag + " reason=invalid-envelope");
                    }
        }
            }
        }
        // Results follow input order; reordering happens later in reorderOutbounds.
        return outbounds;
    }
    /**
     * Cleans the node's fp list. Entries are trimmed, kept only if they are one of the eight names
     * in the set, and deduplicated in first-seen order, so [TAG_FALLBACK, " junk ", TAG_FALLBACK]
     * gives [TAG_FALLBACK].
     */
    public static List filterSupportedProtocols(JSONArray jSONArray) {
        if (jSONArray != null) {
            if (jSONArray.length() != 0) {
                Set supported = SetsKt.setOf(new String[]{TAG_DEFAULT, TAG_SECONDARY, TYPE_SECONDARY, TYPE_TLS_LIKE, TAG_FALLBACK, trojanType, TAG_REALITY, TAG_PREFERRED});
                Set seen = new LinkedHashSet<>();
                ArrayList arrayList = new ArrayList();
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    String obj = StringHelpers.trim(jSONArray.optString(i, "")).toString();
                    if (obj.length() != 0) {
                        if (supported.contains(obj)) {
                            if (seen.add(obj)) {
                                arrayList.add(obj);
                            }
                        }
                    }
                }
                if (!arrayList.isEmpty()) {
                    return arrayList;
                }
            }
        }
        // Null, empty or all-unknown input returns DEFAULT_PROTOCOLS.
        return DEFAULT_PROTOCOLS;
    }
/**
 * Returns the trimmed, lowercased option only if it is in the allowedFingerprints set. A null object, a
 * blank value or a value outside the set returns fallbackTag unchanged.
 */
public static String optLowercaseOption(JSONObject options, String key, String fallbackTag) {
        if (options != null) {
            String obj;
            String optString = options.optString(key, "");
            if (!StringHelpers.isBlank(optString)) {
                obj = StringHelpers.trim(optString).toString();
            } else {
                obj = null;
            }

            if (obj != null) {
                String lowerCase = obj.toLowerCase(Locale.ROOT);
                // The allowed set comes from pool 12. The value is lower-cased before lookup, so
                // it matches only if the set holds the lower-case form.
                Set<String> allowed = (Set) allowedFingerprints.getValue();
                if (allowed.contains(lowerCase)) {
                    return lowerCase;
                }
            }
        }

        return fallbackTag;
    }
/**
 * Builds the tun inbound and excludes the given addresses from its routes, so connections to proxy
 * servers and the DNS server use the physical network instead of the tun.
 */
public static JSONObject buildTunInbound(List<String> list) throws JSONException {
        String excluded;
        // Fixed tun settings: interface tun0, MTU 1400, a /30 address, auto_route and strict_route
        // on, and the mixed stack.
        JSONObject jsonObject = buildJsonObject(new Pair("type", "tun"), new Pair("tag", "tun-in"), new Pair("interface_name", "tun0"), new Pair("mtu", 1400), new Pair("address", jsonArrayOf("172.19.0.1/30")), new Pair("auto_route", Boolean.TRUE), new Pair("stack", "mixed"), new Pair("strict_route", Boolean.TRUE));
        List excludedRoutes = new ArrayList();
        for (String str : list) {
            String obj = StringHelpers.trim(str).toString();
            Pattern ipv4Pattern = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");
            // A dotted quad becomes a /32 exclusion.
            if (ipv4Pattern.matcher(obj).matches()) {
                excluded = obj.concat("/32");
            } else if (StringHelpers.contains(obj, ":", false)) {
                Pattern ipv6Pattern = Pattern.compile("^[0-9a-f:]+$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                excluded = ipv6Pattern.matcher(obj).matches() ? obj.concat("/128") : null;
            } else {
                excluded = null;
            }
            if (excluded != null) {
                excludedRoutes.add(excluded);
            }
        }
        // Duplicates are removed, and with nothing left the route_exclude_address key is omitted.
        List distinctList = CollectionsKt.distinct(excludedRoutes);
        if (!distinctList.isEmpty()) {
            JSONArray jSONArray = new JSONArray();

            Iterator it = distinctList.iterator();
            while (it.hasNext()) {
                jSONArray.put((String) it.next());
            }

            jsonObject.put("route_exclude_address", jSONArray);
        }
        return jsonObject;
    }
    /**
     * True when the first value is non-blank and either the third or the second is a public name.
     * Callers pass uuid, wsHost and sni in that order, so either host may carry the leg.
     */
    public static boolean hasUsableEndpoint(String primary, String secondary, String tertiary) {
        return !StringHelpers.isBlank(primary) && (isPublicHost(tertiary, false) || isPublicHost(secondary, false));
    }
/**
 * The admission check for TAG_FALLBACK entries. It returns not_production_visible unless
 * productionVisible is true, published for a salamander obfs with a non-blank trimmed password,
 * and missing_salamander_obfs otherwise.
 */
public static String getProductionStatus(JSONObject jSONObject) {
        Object visible = jSONObject.opt("productionVisible");
        String trimmed = null;
        // Only a JSON boolean counts; the string "true" does not.
        if (!Objects.equals(visible instanceof Boolean ? (Boolean) visible : null, Boolean.TRUE)) {
            return "not_production_visible";
        }
        JSONObject obfs = jSONObject.optJSONObject("obfs");
        if (obfs != null) {
            Object typeValue = obfs.opt("type");
            String type = typeValue instanceof String ? (String) typeValue : null;
            Object passwordValue = obfs.opt("password");
            String rawPassword;
            if (passwordValue instanceof String) {
                rawPassword = (String) passwordValue;
            } else {
                rawPassword = null;
            }
            if (rawPassword != null) {
                trimmed = StringHelpers.trim(rawPassword).toString();
            }
            String password = trimmed == null ? "" : trimmed;
            // The obfs type must match exactly, including case.
            if (Objects.equals(type, "salamander") && password.length() != 0) {
                return "published";
            }
        }
        return "missing_salamander_obfs";
    }
    /**
     * Assembles the full config from prepared legs. buildNodeConfig maps its own values onto these
     * parameters: the video route flag as vlessFallback, videoEscapeHatch as egressCanary,
     * tgRouteAudit as telegramCanary, clean-egress readiness and count as dedicatedEgress and
     * aliveLegCount, rqd as quicRejectDomains, and cm as mode.
     */
    public final JSONObject buildConfig(JSONObject dnsProxyServer, JSONObject fallbackOutbound, JSONObject inbound,
            List proxyOutbounds, ArrayList extraOutbounds, String proxyTestUrl, JSONObject odohOptions,
            OdohConfig odohConfig, String configDir, List googleEgressOutbounds, JSONObject egressOptions,
            LogSink markerSink, List quicRejectDomains, boolean vlessFallback, boolean egressCanary,
            boolean telegramCanary, List cleanEgressOutbounds, boolean dedicatedEgress, int aliveLegCount,
            String dnsFinalOverride, String mode, List reservedList) throws ConfigException, JSONException {
        // 443 is reused for every DoH server port and for the QUIC reject rule. 60 is the TTL
        // forced on domains resolved through the egress and remote DoH servers.
        Integer httpsPort = 443;
        Integer rewriteTtl = 60;

        // An empty config directory throws ConfigException before anything is built.
        String baseConfigDir = requireConfigPath(configDir);
        RuleBundle bundle = new RuleBundle(new JSONArray(), new JSONArray(), new JSONArray());
        String ruleSetDir = requireConfigPath(baseConfigDir);

        // The geosite rule set is a local binary file expected in the config directory under a
        // fixed file name.
        JSONObject geositeRuleSet = buildJsonObject(
                new Pair<>("type", "local"),
                new Pair<>("format", "binary"),
                new Pair<>("tag", "geosite-geolocation-!cn"),
                new Pair<>("path", ruleSetDir.concat("/geosite-geolocation-!cn.srs")));
        JSONArray ruleSets = new JSONArray().put(geositeRuleSet);
        JSONArray bundleRules = bundle.rules;
        int bundleRuleCount = bundleRules.length();
        for (int idx = 0; idx < bundleRuleCount; idx++) {
            JSONObject rule = bundleRules.getJSONObject(idx);
            // Bundle rules carrying the geosite tag are skipped, so that tag appears only once.
            if (!Intrinsics.areEqual(rule.optString("tag"), "geosite-geolocation-!cn")) {
                ruleSets.put(rule);
            }
        }

        IntRange ruleSetRange = RangesKt.until(0, ruleSets.length());
        ArrayList<String> ruleSetNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ruleSetRange, 10));
        IntIterator rangeIterator = ruleSetRange.iterator();
        while (rangeIterator.hasNext()) {
            ruleSetNames.add(ruleSets.getJSONObject(rangeIterator.nextInt()).optString("tag"));
        }
        Collections.sort(ruleSetNames);

        String trimmedMode;
        if (mode != null) {
            trimmedMode = StringsKt.trim(mode).toString();
        } else {
            trimmedMode = null;
        }
        // A null mode is treated like a blank one.
        if (trimmedMode == null) {
            trimmedMode = "";
        }
        RuleSet modeRules;
        // A blank mode selects the absent preset, smart selects brand_blocked, and anything else
        // selects unknown_mode. The preset contributes rule sets, DNS rules, DNS servers, route
        // rules and possibly the final DNS tag.
        if (trimmedMode.length() == 0) {
            modeRules = Presets.byKey("absent");
        } else if (!trimmedMode.equals("smart")) {
            modeRules = Presets.byKey("unknown_mode");
        } else {
            modeRules = Presets.byKey("brand_blocked");
        }
        JSONArray modeRuleSets = modeRules.ruleSets;
        int modeRuleSetCount = modeRuleSets.length();
        for (int idx = 0; idx < modeRuleSetCount; idx++) {
            ruleSets.put(modeRuleSets.getJSONObject(idx));
        }

        // DNS rules are matched in order. Local-resolution rules come before the DoH rules, and
        // the preset's rules come last.
        JSONArray dnsRules = new JSONArray();
        // Configured hosts resolve locally; collectHosts is called again for the route rules
        // further down.
        JSONArray hosts = collectHosts();
        if (hosts.length() > 0) {
            dnsRules.put(buildJsonObject(
                    TuplesKt.to("domain", hosts),
                    TuplesKt.to("server", "local")));
        }
        dnsRules.put(RuleConfig.createLocalConfig());
        // Exact direct hosts, then both direct suffix lists, all resolve through local.
        dnsRules.put(buildJsonObject(
                TuplesKt.to("domain", new JSONArray(directDomains)),
                TuplesKt.to("server", "local")));
        dnsRules.put(buildJsonObject(
                TuplesKt.to("domain_suffix", new JSONArray(directDomainSuffixes)),
                TuplesKt.to("server", "local")));
        dnsRules.put(buildJsonObject(
                TuplesKt.to("domain_suffix", new JSONArray(extraDirectDomainSuffixes)),
                TuplesKt.to("server", "local")));

        // The egress DoH rule and server exist only when egress legs are supplied, even if routing
        // to them is suppressed later.
        boolean noGoogleEgress = googleEgressOutbounds.isEmpty();
        if (!noGoogleEgress) {
            dnsRules.put(buildJsonObject(
                    TuplesKt.to("domain_suffix", jsonArrayOf(
                            "google.com", "googleapis.com", "googleusercontent.com", "gstatic.com", "googlevideo.com",
                            "youtube.com", "youtubekids.com", "youtu.be", "ytimg.com", "ggpht.com",
                            "youtube-nocookie.com", "gvt1.com")),
                    TuplesKt.to("server", googleDohTag),
                    TuplesKt.to("rewrite_ttl", rewriteTtl),
                    TuplesKt.to("disable_cache", Boolean.TRUE)));
        }
        // Service suffixes go through the remote DoH server with TTL 60 and caching disabled, and
        // the geosite set goes there with TTL 60.
        dnsRules.put(buildJsonObject(
                TuplesKt.to("domain_suffix", new JSONArray(whatsappDomainSuffixes)),
                TuplesKt.to("server", remoteDohTag),
                TuplesKt.to("rewrite_ttl", rewriteTtl),
                TuplesKt.to("disable_cache", Boolean.TRUE)));
        dnsRules.put(buildJsonObject(
                TuplesKt.to("rule_set", "geosite-geolocation-!cn"),
                TuplesKt.to("server", remoteDohTag),
                TuplesKt.to("rewrite_ttl", rewriteTtl)));

        int modeDnsRuleCount = modeRules.dnsRules.length();
        for (int idx = 0; idx < modeDnsRuleCount; idx++) {
            dnsRules.put(modeRules.dnsRules.getJSONObject(idx));
        }

        JSONObject odohServer = null;
        // odohConfig takes precedence; when it is present, odohOptions are ignored even if
        // odohConfig is disabled.
        if (odohConfig != null) {
            if (odohConfig.enabled) {
                String proxyUrl = StringsKt.trim(odohConfig.proxyUrl).toString();
                String targetUrl = StringsKt.trim(odohConfig.targetUrl).toString();
                if (StringsKt.startsWith(proxyUrl, "https://", false)
                        && StringsKt.startsWith(targetUrl, "https://", false)) {
                    odohServer = buildJsonObject(
                            new Pair<>("tag", "dns_odoh"),
                            new Pair<>("type", "odoh"),
                            new Pair<>("proxy_url", proxyUrl),
                            new Pair<>("target_url", targetUrl),
                            new Pair<>("detour", "proxy"));
                }
            }
        } else if (odohOptions != null && odohOptions.optBoolean("en", false)) {
            // Short keys: en enables ODoH, and pu and tu hold the two URLs.
            String proxyUrl = StringsKt.trim(odohOptions.optString("pu", "")).toString();
            String targetUrl = StringsKt.trim(odohOptions.optString("tu", "")).toString();
            if (StringsKt.startsWith(proxyUrl, "https://", false)
                    && StringsKt.startsWith(targetUrl, "https://", false)) {
                odohServer = buildJsonObject(
                        new Pair<>("tag", "dns_odoh"),
                        new Pair<>("type", "odoh"),
                        new Pair<>("proxy_url", proxyUrl),
                        new Pair<>("target_url", targetUrl),
                        new Pair<>("detour", "proxy"));
            }
        }

        // DNS server order is ODoH, dns_proxy, egress DoH, remote DoH, the alternative DoH
        // servers, the preset's servers, and local last.
        JSONArray dnsServers = new JSONArray();
        if (odohServer != null) {
            dnsServers.put(odohServer);
        }

        // dns_proxy copies every key of dnsProxyServer after its tag, so a tag key there would
        // override it.
        JSONObject proxyDnsServer = buildJsonObject(TuplesKt.to("tag", "dns_proxy"));
        Iterator<String> keys = dnsProxyServer.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            proxyDnsServer.put(key, dnsProxyServer.get(key));
        }
        dnsServers.put(proxyDnsServer);

        if (!noGoogleEgress) {
            dnsServers.put(buildJsonObject(
                    TuplesKt.to("tag", googleDohTag),
                    TuplesKt.to("type", "https"),
                    TuplesKt.to("server", googleDohServer),
                    TuplesKt.to("server_port", httpsPort),
                    TuplesKt.to("detour", "proxy")));
        }
        dnsServers.put(buildJsonObject(
                TuplesKt.to("tag", remoteDohTag),
                TuplesKt.to("type", "https"),
                TuplesKt.to("server", remoteDohServer),
                TuplesKt.to("server_port", httpsPort),
                TuplesKt.to("detour", "proxy")));

        // Alternative DoH servers are always emitted, so a final DNS override from the allowlist
        // always names an existing server.
        Iterator entries = extraDohServers.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String tag = (String) entry.getKey();
            String server = (String) entry.getValue();
            dnsServers.put(buildJsonObject(
                    TuplesKt.to("tag", tag),
                    TuplesKt.to("type", "https"),
                    TuplesKt.to("server", server),
                    TuplesKt.to("server_port", httpsPort),
                    TuplesKt.to("detour", "proxy")));
        }

        int modeDnsServerCount = modeRules.dnsServers.length();
        for (int idx = 0; idx < modeDnsServerCount; idx++) {
            dnsServers.put(modeRules.dnsServers.getJSONObject(idx));
        }
        dnsServers.put(buildJsonObject(
                TuplesKt.to("type", "local"),
                TuplesKt.to("tag", "local")));

        // Markers go to Log with the bracket prefix removed and to markerSink with it kept.
        if (!noGoogleEgress) {
            String marker = TextConcat.concat(
                    "[FireMarker.native] tag=sprint29-a1-domain-resolver platform=android doh_server=",
                    googleDohServer,
                    " detour=proxy rule_routing=false domain_suffix_count=12 disable_cache=true event=fire_marker");
            Log.i("FireMarker.native", StringsKt.removePrefix(marker, "[FireMarker.native] "));
            if (markerSink != null) {
                markerSink.invoke(marker);
            }
        }
        String whatsappMarker = "[FireMarker.native] tag=sprint46-whatsapp-doh-rule-loaded platform=android doh_server="
                + remoteDohServer + " detour=proxy domain_suffix_count=" + whatsappDomainSuffixes.size()
                + " disable_cache=true event=fire_marker";
        Log.i("FireMarker.native", StringsKt.removePrefix(whatsappMarker, "[FireMarker.native] "));
        if (markerSink != null) {
            markerSink.invoke(whatsappMarker);
        }

        // Route rules are matched in order: sniff and DNS hijack first, then direct rules, then
        // proxy and egress rules, and the preset's rules last.
        JSONArray routeRules = new JSONArray()
                .put(buildJsonObject(TuplesKt.to("inbound", jsonArrayOf("tun-in")), TuplesKt.to("action", "sniff")))
                .put(buildJsonObject(TuplesKt.to("protocol", "dns"), TuplesKt.to("action", "hijack-dns")));
        // The same configured hosts as in the DNS section, now routed direct.
        JSONArray routeHosts = collectHosts();
        if (routeHosts.length() > 0) {
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain", routeHosts),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "direct")));
        }
        routeRules.put(RuleConfig.createDirectRouteConfig());
        routeRules.put(buildJsonObject(
                TuplesKt.to("domain", new JSONArray(directDomains)),
                TuplesKt.to("action", "route"),
                TuplesKt.to("outbound", "direct")));
        routeRules.put(buildJsonObject(
                TuplesKt.to("domain_suffix", new JSONArray(directDomainSuffixes)),
                TuplesKt.to("action", "route"),
                TuplesKt.to("outbound", "direct")));
        routeRules.put(buildJsonObject(
                TuplesKt.to("domain_suffix", new JSONArray(extraDirectDomainSuffixes)),
                TuplesKt.to("action", "route"),
                TuplesKt.to("outbound", "direct")));

        // The canary suffixes go to proxy only when telegramCanary is set, and logging that marker
        // is best effort.
        if (telegramCanary) {
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain_suffix", new JSONArray(telegramDomainSuffixes)),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "proxy")));
            String marker = CountText.wrap(telegramDomainSuffixes.size(),
                    "[FireMarker.native] tag=sprint-tg-route-audit platform=android tg_canary_on=true tg_domain_route_target=proxy tg_dns_via=doh_tunnel domain_suffix_count=",
                    " claim_boundary=candidate_route_audit_not_app_usability event=fire_marker");
            try {
                Log.i("FireMarker.native", StringsKt.removePrefix(marker, "[FireMarker.native] "));
                if (markerSink != null) {
                    markerSink.invoke(marker);
                }
            } catch (Exception ignored) {
                // marker logging is best-effort
            }
        }

        // UDP port 443 to the listed suffixes is rejected. The rule is left out entirely when
        // egressCanary is set.
        if (!quicRejectDomains.isEmpty() && !egressCanary) {
            JSONArray rejectDomains = new JSONArray();
            Iterator domainIterator = quicRejectDomains.iterator();
            while (domainIterator.hasNext()) {
                rejectDomains.put((String) domainIterator.next());
            }
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain_suffix", rejectDomains),
                    TuplesKt.to("network", "udp"),
                    TuplesKt.to("port", httpsPort),
                    TuplesKt.to("action", "reject"),
                    TuplesKt.to("method", "default")));
            String marker = CountText.wrap(quicRejectDomains.size(),
                    "[FireMarker.native] tag=sprint30-reject-quic-googlevideo-rule-loaded platform=android domain_suffix_count=",
                    " network=udp port=443 method=default rule_routing=false event=fire_marker");
            Log.i("FireMarker.native", StringsKt.removePrefix(marker, "[FireMarker.native] "));
            if (markerSink != null) {
                markerSink.invoke(marker);
            }
        }

        // egressOptions is the node's ut object. Its google_egress_route_suppressed flag drops
        // every egress route and group, while the egress DNS entries stay.
        boolean egressEmpty = googleEgressOutbounds.isEmpty();
        boolean egressSuppressed;
        if (egressOptions != null) {
            egressSuppressed = egressOptions.optBoolean("google_egress_route_suppressed", false);
        } else {
            egressSuppressed = false;
        }
        if (egressSuppressed) {
            String marker = CountText.wrap(googleEgressOutbounds.size(),
                    "[FireMarker.native] tag=vpn73-ge-route-suppressed-fallthrough platform=android ge_pool_size=",
                    " reason=runtime_pool_dead_fallthrough_to_main_proxy event=fire_marker");
            Log.i("FireMarker.native", StringsKt.removePrefix(marker, "[FireMarker.native] "));
            if (markerSink != null) {
                markerSink.invoke(marker);
            }
        }

        // Egress rules need egress legs and no suppression.
        if (!egressEmpty && !egressSuppressed) {
            // With dedicatedEgress and clean legs the video hosts go to "google-egress-clean",
            // otherwise to "google-egress". This rule sits ahead of the vless-fb rule and the
            // general egress rules.
            if (egressCanary || dedicatedEgress) {
                // Video hosts go to the clean group only when it is ready, which buildNodeConfig
                // decides at two or more clean legs; otherwise they go to the mixed egress group.
                String videoOutbound = dedicatedEgress && !cleanEgressOutbounds.isEmpty() ? "google-egress-clean" : "google-egress";
                routeRules.put(buildJsonObject(
                        TuplesKt.to("domain_suffix", new JSONArray().put("googlevideo.com").put("m.youtube.com")),
                        TuplesKt.to("action", "route"),
                        TuplesKt.to("outbound", videoOutbound)));
                String decisionMarker = StringTemplates.builder(
                        "[FireMarker.native] tag=sprint33-video-egress-routing-decision platform=android chosen_egress_asn=",
                        dedicatedEgress ? "as61112_dedicated_pending_verify" : "mixed_google_egress_group",
                        " target_host_sni=googlevideo.com+m.youtube.com route_table_match=domain_suffix canary_flag_state=enabled outbound_group=",
                        videoOutbound, " rule_routing=false dedicated_as61112_active=").append(dedicatedEgress)
                        .append(" asn_whitelist_verified=false pool_leg_count_alive=").append(aliveLegCount)
                        .append(" cdn_request_phase=route_table_decision event=fire_marker").toString();
                Log.i("FireMarker.native", StringsKt.removePrefix(decisionMarker, "[FireMarker.native] "));
                if (markerSink != null) {
                    markerSink.invoke(decisionMarker);
                }
                String saturationMarker = "[FireMarker.native] tag=sprint32-as61112-canary-saturation platform=android dedicated_active="
                        + dedicatedEgress + " pool_leg_count_alive=" + aliveLegCount + " saturation_guard_fired="
                        + (!dedicatedEgress && egressCanary) + " min_alive_threshold=2 event=fire_marker";
                Log.i("FireMarker.native", StringsKt.removePrefix(saturationMarker, "[FireMarker.native] "));
                if (markerSink != null) {
                    markerSink.invoke(saturationMarker);
                }
            }
            // With vlessFallback the video suffix is routed to vless-fb before the general egress
            // rules can catch it.
            if (vlessFallback) {
                routeRules.put(buildJsonObject(
                        TuplesKt.to("domain_suffix", new JSONArray().put("googlevideo.com")),
                        TuplesKt.to("action", "route"),
                        TuplesKt.to("outbound", "vless-fb")));
            }
            // The broad video suffixes go to the egress group, followed by exact account and
            // player hosts.
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain_suffix", new JSONArray().put("googlevideo.com").put("youtube.com")
                            .put("youtubekids.com").put("youtubeeducation.com").put("youtubegaming.com")
                            .put("withyoutube.com").put("youtu.be").put("ytimg.com").put("ggpht.com")
                            .put("youtube-nocookie.com")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "google-egress")));
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain", new JSONArray().put("accounts.google.com").put("youtubei.googleapis.com")
                            .put("youtubeembeddedplayer.googleapis.com")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "google-egress")));
            try {
                String marker = "[FireMarker.native] tag=sprint33-video-egress-routing-decision platform=android target_family=innertube_player target_host_sni=youtubei.googleapis.com route_table_match=domain_exact outbound_group=google-egress pool_leg_count_alive="
                        + googleEgressOutbounds.size()
                        + " chosen_egress_asn=pool_selection_pending decision_scope=config_rule_emitted_not_request_hit join_key=session_id event=fire_marker";
                Log.i("FireMarker.native", StringsKt.removePrefix(marker, "[FireMarker.native] "));
                if (markerSink != null) {
                    markerSink.invoke(marker);
                }
            } catch (Exception ignored) {
                // marker logging is best-effort
            }
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain", new JSONArray().put("www.google.com").put("google.com")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "google-egress")));
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain", new JSONArray().put("yt3.googleusercontent.com")
                            .put("yt4.googleusercontent.com")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "google-egress")));
            // These service suffixes go to proxy, and they come before the broad suffix rule
            // below, so that rule does not catch them.
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain_suffix", new JSONArray().put("mail.google.com").put("gmail.com")
                            .put("maps.google.com").put("maps.googleapis.com").put("play.google.com")
                            .put("play.googleapis.com").put("fcm.googleapis.com")
                            .put("firebase-settings.crashlytics.com").put("clients2.google.com")
                            .put("clients4.google.com").put("gvt1.com").put("chrome.google.com")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "proxy")));
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain_suffix", new JSONArray().put("google.com").put("googleapis.com")
                            .put("googleusercontent.com").put("gstatic.com").put("gmail.com").put("googlevideo.com")
                            .put("youtube.com").put("youtu.be").put("ytimg.com").put("ggpht.com")
                            .put("google-analytics.com").put("doubleclick.net").put("android.com")
                            .put("googletagmanager.com")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "google-egress")));
            // Address ranges catch egress traffic that arrives without a sniffed name.
            routeRules.put(buildJsonObject(
                    TuplesKt.to("ip_cidr", new JSONArray().put("142.250.0.0/15").put("216.239.32.0/19")
                            .put("172.217.0.0/16").put("173.194.0.0/16").put("74.125.0.0/16")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "google-egress")));
        }

        // Social service suffixes go to proxy whether or not egress is active.
        routeRules.put(buildJsonObject(
                TuplesKt.to("domain_suffix", jsonArrayOf("facebook.com", "fbcdn.net", "instagram.com",
                        "cdninstagram.com", "messenger.com", "whatsapp.net", "whatsapp.com")),
                TuplesKt.to("action", "route"),
                TuplesKt.to("outbound", "proxy")));
        // DoT to the tunnel's DNS peer is rejected, as in buildSingBoxConfig.
        routeRules.put(buildJsonObject(
                TuplesKt.to("ip_cidr", jsonArrayOf("172.19.0.2/32")),
                TuplesKt.to("port", Integer.valueOf(853)),
                TuplesKt.to("action", "reject"),
                TuplesKt.to("method", "default")));
        routeRules.put(buildJsonObject(
                TuplesKt.to("ip_is_private", Boolean.TRUE),
                TuplesKt.to("action", "route"),
                TuplesKt.to("outbound", "direct")));
        // The preset's route rules come after every built-in rule, so they only see traffic
        // nothing else matched.
        int modeRouteRuleCount = modeRules.routeRules.length();
        for (int idx = 0; idx < modeRouteRuleCount; idx++) {
            routeRules.put(modeRules.routeRules.getJSONObject(idx));
        }

        // urltest settings come from egressOptions. Tolerance defaults to 200 ms, and any Number
        // is truncated to int.
        Object toleranceValue = egressOptions != null ? egressOptions.opt("tolerance_ms") : null;
        Integer tolerance = toleranceValue instanceof Number ? ((Number) toleranceValue).intValue() : 200;

        Object intervalValue = egressOptions != null ? egressOptions.opt("interval_ms") : null;
        String interval;
        // interval_ms is turned into whole seconds with a one-second floor, so 2500 gives "2s" and
        // 400 gives "1s". Without it the interval is "1m".
        if (intervalValue instanceof Number) {
            long seconds = ((Number) intervalValue).longValue() / 1000L;
            interval = (seconds < 1L ? 1L : seconds) + "s";
        } else {
            interval = "1m";
        }

        boolean interruptExisting = egressOptions != null
                ? egressOptions.optBoolean("interrupt_exist_connections", false) : false;

        // idle_timeout_s becomes seconds with negatives raised to 0; when it is absent no
        // idle_timeout key is written.
        Object idleValue = egressOptions != null ? egressOptions.opt("idle_timeout_s") : null;
        String idleTimeout;
        if (idleValue instanceof Number) {
            long seconds = ((Number) idleValue).longValue();
            idleTimeout = (seconds < 0L ? 0L : seconds) + "s";
        } else {
            idleTimeout = null;
        }

        // Three candidate probe URLs. One is picked per minute, seeded by the first egress leg's
        // tag.
        List probeUrls = CollectionsKt.listOf(new String[]{"https://www.gstatic.com/generate_204",
                "https://connectivitycheck.gstatic.com/generate_204", "https://www.google.com/generate_204"});
        JSONObject firstEgress = (JSONObject) CollectionsKt.firstOrNull(googleEgressOutbounds);
        String seed;
        if (firstEgress == null || (seed = firstEgress.optString("tag", "")) == null) {
            seed = "";
        }
        long nowSeconds = System.currentTimeMillis() / 1000L;
        // Negative clock values are clamped, so the minute never goes below zero.
        int epochMinute = (int) ((nowSeconds >= 0L ? nowSeconds : 0L) / 60);
        // FNV-1a hash of the seed tag; combined with the minute it rotates the probe URL
        int seedHash = -2128831035;
        if (seed.length() != 0) {
            int hash = -2128831035;
            for (int idx = 0; idx < seed.length(); idx++) {
                hash = (hash ^ seed.charAt(idx)) * 16777619;
            }
            seedHash = hash;
        }
        // Hash and minute are added as unsigned 32-bit values and taken modulo 3. With an empty
        // seed the hash is the offset 2166136261, which is 1 mod 3, so minute 0 picks the second
        // URL and minute 1 the third.
        String pickedProbeUrl = (String) probeUrls.get((int) Math.floorMod(
                (seedHash & 0xffffffffL) + (epochMinute & 0xffffffffL), (long) probeUrls.size()));

        // An override naming one of these hosts is refused, whatever its scheme.
        Set blockedProbeHosts = SetsKt.setOf(new String[]{"cp.cloudflare.com", "1.1.1.1", "1.0.0.1",
                "one.one.one.one", "cloudflare.com", "www.cloudflare.com"});
        String overrideValue;
        String overrideUrl;
        // The override comes from google_egress_probe_url in egressOptions, trimmed.
        if (egressOptions != null && (overrideValue = optNonBlankString(egressOptions, "google_egress_probe_url")) != null) {
            overrideUrl = StringsKt.trim(overrideValue).toString();
        } else {
            overrideUrl = null;
        }

        // an override is used only when it is an http(s) URL whose host is not a blocked probe host
        boolean overrideAccepted = false;
        if (overrideUrl != null && overrideUrl.length() != 0) {
            try {
                URI uri = new URI(overrideUrl);
                String scheme = uri.getScheme();
                String schemeLower = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
                String host = uri.getHost();
                String hostLower = host != null ? host.toLowerCase(Locale.ROOT) : null;
                if ((Intrinsics.areEqual(schemeLower, "http") || Intrinsics.areEqual(schemeLower, "https"))
                        && (hostLower != null && !blockedProbeHosts.contains(hostLower))) {
                    overrideAccepted = true;
                }
            } catch (Exception ignored) {
                // malformed override falls back to the picked URL
            }
        }
        // The accepted override or the picked URL serves both egress urltest groups.
        String egressProbeUrl = overrideAccepted ? overrideUrl : pickedProbeUrl;

        try {
            String pickedClass = StringsKt.contains(egressProbeUrl, "connectivitycheck.gstatic.com", false)
                    ? "connectivitycheck"
                    : StringsKt.contains(egressProbeUrl, "www.gstatic.com", false) ? "gstatic"
                    : StringsKt.contains(egressProbeUrl, "www.google.com", false) ? "google" : "other";
            int minute = (int) (nowSeconds / 60L);
            String rawOverride;
            boolean fromOverride = egressOptions != null
                    && (rawOverride = optNonBlankString(egressOptions, "google_egress_probe_url")) != null
                    && rawOverride.length() > 0;
            String probeLog = new StringBuilder().append("[R11C-GE-Probe] native pickedClass=").append(pickedClass)
                    .append(" epochMin=").append(minute).append(" seed=").append(seed)
                    .append(" fromOverride=").append(fromOverride).toString();
            System.out.println(probeLog);
        } catch (Exception ignored) {
            // probe logging is best-effort
        }

        boolean egressInterruptExisting = egressOptions != null
                ? egressOptions.optBoolean("google_egress_interrupt_exist_connections", false) : false;
        // When egress routing is suppressed, the proxy group also probes the picked URL instead of
        // proxyTestUrl.
        String proxyProbeUrl = egressSuppressed ? pickedProbeUrl : proxyTestUrl;

        JSONArray outbounds = new JSONArray();
        // Two or more legs form a urltest group tagged proxy, followed by the legs themselves. A
        // leg without a tag makes getString throw JSONException.
        if (proxyOutbounds != null && proxyOutbounds.size() > 1) {
            JSONArray proxyTags = new JSONArray();
            Iterator proxyIterator = proxyOutbounds.iterator();
            while (proxyIterator.hasNext()) {
                proxyTags.put(((JSONObject) proxyIterator.next()).getString("tag"));
            }
            JSONObject urlTest = buildJsonObject(
                    TuplesKt.to("type", "urltest"),
                    TuplesKt.to("tag", "proxy"),
                    TuplesKt.to("outbounds", proxyTags),
                    TuplesKt.to("url", proxyProbeUrl),
                    TuplesKt.to("interval", interval),
                    TuplesKt.to("tolerance", tolerance),
                    TuplesKt.to("interrupt_exist_connections", interruptExisting));
            if (idleTimeout != null) {
                urlTest.put("idle_timeout", idleTimeout);
            }
            outbounds.put(urlTest);
            Iterator outboundIterator = proxyOutbounds.iterator();
            while (outboundIterator.hasNext()) {
                outbounds.put((JSONObject) outboundIterator.next());
            }
        } else {
            // A single leg is copied through its JSON text and retagged proxy, so the caller's
            // object keeps its tag. With exactly one leg in proxyOutbounds, that list is ignored
            // and fallbackOutbound is used.
            outbounds.put(new JSONObject(fallbackOutbound.toString()).put("tag", "proxy"));
            try {
                System.out.println("[OutboundEmitGate] native single-fallback tag rewrite \u2192 proxy (originalTag="
                        + fallbackOutbound.optString("tag") + ")");
            } catch (Exception ignored) {
                // logging is best-effort
            }
        }
        // Extra outbounds, such as the anytls leg the inner proxy detours through, are appended
        // unchanged.
        if (extraOutbounds != null) {
            for (Object extra : extraOutbounds) {
                outbounds.put((JSONObject) extra);
            }
        }

        // The egress group mirrors the proxy group: a urltest over the legs when there are
        // several, a retagged copy when there is one.
        if (!egressEmpty && !egressSuppressed) {
            if (googleEgressOutbounds.size() > 1) {
                JSONArray egressTags = new JSONArray();
                Iterator egressIterator = googleEgressOutbounds.iterator();
                while (egressIterator.hasNext()) {
                    egressTags.put(((JSONObject) egressIterator.next()).getString("tag"));
                }
                JSONObject urlTest = buildJsonObject(
                        TuplesKt.to("type", "urltest"),
                        TuplesKt.to("tag", "google-egress"),
                        TuplesKt.to("outbounds", egressTags),
                        TuplesKt.to("url", egressProbeUrl),
                        TuplesKt.to("interval", interval),
                        TuplesKt.to("tolerance", tolerance),
                        TuplesKt.to("interrupt_exist_connections", egressInterruptExisting));
                if (idleTimeout != null) {
                    urlTest.put("idle_timeout", idleTimeout);
                }
                outbounds.put(urlTest);
                Iterator outboundIterator = googleEgressOutbounds.iterator();
                while (outboundIterator.hasNext()) {
                    outbounds.put((JSONObject) outboundIterator.next());
                }
            } else {
                outbounds.put(new JSONObject(((JSONObject) googleEgressOutbounds.get(0)).toString())
                        .put("tag", "google-egress"));
            }
        }

        // The clean group exists only with dedicatedEgress and at least one clean leg, the same
        // condition under which the video rule targets it.
        if (dedicatedEgress && !cleanEgressOutbounds.isEmpty()) {
            if (cleanEgressOutbounds.size() > 1) {
                JSONArray cleanTags = new JSONArray();
                Iterator cleanIterator = cleanEgressOutbounds.iterator();
                while (cleanIterator.hasNext()) {
                    cleanTags.put(((JSONObject) cleanIterator.next()).getString("tag"));
                }
                JSONObject urlTest = buildJsonObject(
                        TuplesKt.to("type", "urltest"),
                        TuplesKt.to("tag", "google-egress-clean"),
                        TuplesKt.to("outbounds", cleanTags),
                        TuplesKt.to("url", egressProbeUrl),
                        TuplesKt.to("interval", interval),
                        TuplesKt.to("tolerance", tolerance),
                        TuplesKt.to("interrupt_exist_connections", egressInterruptExisting));
                if (idleTimeout != null) {
                    urlTest.put("idle_timeout", idleTimeout);
                }
                outbounds.put(urlTest);
                Iterator outboundIterator = cleanEgressOutbounds.iterator();
                while (outboundIterator.hasNext()) {
                    outbounds.put((JSONObject) outboundIterator.next());
                }
            } else {
                outbounds.put(new JSONObject(((JSONObject) cleanEgressOutbounds.get(0)).toString())
                        .put("tag", "google-egress-clean"));
            }
        }

        // direct is always present, because several route rules send traffic to it.
        outbounds.put(buildJsonObject(TuplesKt.to("type", "direct"), TuplesKt.to("tag", "direct")));

        // the route's final outbound is "proxy"; make sure such a tag exists
        boolean hasProxyTag = false;
        int outboundCount = outbounds.length();
        for (int idx = 0; idx < outboundCount; idx++) {
            JSONObject outbound = outbounds.optJSONObject(idx);
            if (Intrinsics.areEqual(outbound != null ? outbound.optString("tag", "") : null, "proxy")) {
                hasProxyTag = true;
                break;
            }
        }
        // The appended outbound has type direct, so unmatched traffic would then leave without any
        // proxy.
        if (!hasProxyTag) {
            outbounds.put(buildJsonObject(TuplesKt.to("type", "direct"), TuplesKt.to("tag", "proxy")));
            try {
                System.out.println("[OutboundEmitGate] Layer B-2 fail-safe fired (no proxy tag emitted; appended direct fallback)");
            } catch (Exception ignored) {
                // logging is best-effort
            }
        }

        // Final DNS order: dnsFinalOverride wins, then the ODoH server, then the preset's tag,
        // then dns_proxy.
        String finalDns = modeRules.finalDnsTag;
        if (dnsFinalOverride == null) {
            if (odohServer != null) {
                finalDns = "dns_odoh";
            } else if (finalDns == null) {
                finalDns = "dns_proxy";
            }
        } else {
            finalDns = dnsFinalOverride;
        }

        Boolean enabled = Boolean.TRUE;
        // fakeip is null and so left out. The rules array is never empty here, because the local
        // rule is always added.
        JSONObject dnsObj = buildJsonObject(
                TuplesKt.to("final", finalDns),
                TuplesKt.to("fakeip", null),
                TuplesKt.to("rules", dnsRules.length() > 0 ? dnsRules : null),
                TuplesKt.to("servers", dnsServers));
        JSONObject experimental = buildJsonObject(
                TuplesKt.to("cache_file", buildJsonObject(
                        TuplesKt.to("enabled", enabled),
                        TuplesKt.to("path", "cache.db"),
                        TuplesKt.to("store_rdrc", enabled))));
        JSONObject log = buildJsonObject(
                TuplesKt.to("level", "warning"),
                TuplesKt.to("timestamp", enabled));
        // The route's final outbound is proxy, and outbound hostnames resolve through dns_proxy
        // with TTL 3600.
        JSONObject route = buildJsonObject(
                TuplesKt.to("final", "proxy"),
                TuplesKt.to("auto_detect_interface", enabled),
                TuplesKt.to("default_domain_resolver", buildJsonObject(
                        TuplesKt.to("server", "dns_proxy"),
                        TuplesKt.to("rewrite_ttl", 3600))),
                TuplesKt.to("rule_set", ruleSets),
                TuplesKt.to("rules", routeRules));
        return buildJsonObject(
                TuplesKt.to("dns", dnsObj),
                TuplesKt.to("experimental", experimental),
                TuplesKt.to("log", log),
                TuplesKt.to("inbounds", jsonArrayOf(inbound)),
                TuplesKt.to("outbounds", outbounds),
                TuplesKt.to("route", route));
    }
    /**
     * Entry point for a serialized request. It checks the envelope, builds either a VLESS worker
     * profile or a node config, applies the requested log level, and returns the config as text.
     */
    public final String buildProfile(String config, LogSink onLog) throws ConfigException, JSONException {
        JSONObject json = new JSONObject(config);
        // A request without the expected envelope value throws IllegalArgumentException; malformed
        // JSON has already thrown JSONException in the constructor.
        if (!Intrinsics.areEqual(json.optString(envelopeKey), envelopeMarker))
            throw new IllegalArgumentException("missing Android native profile request envelope");
        // The rule-set path is checked up front, so an empty srs fails before any work.
        requireConfigPath(json.optString("srs", ""));
        try {
            JSONArray ds = json.optJSONArray("ds");
            JSONArray fp = json.optJSONArray("fp");
            JSONObject ut = json.optJSONObject("ut");
            // The applied ds, fp and ut values are logged, and any failure while building this
            // summary is swallowed.
            String dsJoined = IterableFunctions.joinToString(RangesKt.until(0, ds != null ? ds.length() : 0), ",", (CharSequence) null, (CharSequence) null, new JsonStringMapper(ds, 0), 30);
            String fpJoined = IterableFunctions.joinToString(RangesKt.until(0, fp != null ? fp.length() : 0), ",", (CharSequence) null, (CharSequence) null, new JsonStringMapper(fp, 1), 30);
            String utStr = ut != null ? ut.toString() : null;
            if (utStr == null) utStr = "null";
            onLog.invoke("[NativeParity] applied ds=[" + dsJoined + "] fp=[" + fpJoined + "] ut=" + utStr + " platform=android");
        } catch (Exception ignored) {}

        JSONObject output;
        // Mode defaults to defaultMode, and only workerMode takes the worker branch.
        if (Intrinsics.areEqual(json.optString(modeKey, defaultMode), workerMode)) {
            JSONArray workers = json.optJSONArray("workers");
            if (workers == null) workers = new JSONArray();
            // The override endpoints apply to every worker.
            List<Endpoint> overrides = parseEndpoints(json.optJSONArray("overridePreferredIPs"));
            String configPath = requireConfigPath(json.optString("srs", ""));
            String defaultOutbound = TextFunctions.trim(json.optString("dfl", "")).toString();
            // dfl is kept only when it names an allowlisted DNS leg; otherwise the preset's final
            // DNS applies.
            if (defaultOutbound.length() <= 0 || !allowlist.containsKey(defaultOutbound)) defaultOutbound = null;
            JSONObject flags = json.optJSONObject("rf");
            // rf.vlessFb turns on record_fragment for all worker legs.
            boolean isFallbackVless = flags != null && flags.optBoolean("vlessFb", false);

            ArrayList<JSONObject> outbounds = new ArrayList<>();
            List<String> ips = new ArrayList<>();
            int outboundIdx = 0;
            // The largest rateLimitMbps across workers becomes the tun write limit.
            int maxRate = 0;
            String providedCdnUrl = defaultCdnUrl;
            boolean hasCdnUrl = false;
            for (int i = 0; i < workers.length(); i++) {
                JSONObject worker = workers.optJSONObject(i);
                if (worker == null) continue;
                JSONObject vc = worker.optJSONObject("vc");
                JSONObject fpm = worker.optJSONObject("fpm");
                optNonBlankString(worker, "cdnProvider");
                String uuid = vc != null ? optNonBlankString(vc, "uuid") : null;
                if (uuid == null) uuid = "";
                String wsPath = normalizePath(vc != null ? optNonBlankString(vc, "wsPath") : null);
                String wsHost = vc != null ? optNonBlankString(vc, "wsHost") : null;
                if (wsHost == null) wsHost = "";
                String sni = vc != null ? optNonBlankString(vc, "sni") : null;
                if (sni == null) sni = wsHost;
                int rateLimit = vc != null ? optIntOrDefault(vc, "rateLimitMbps", 0) : 0;
                maxRate = Math.max(maxRate, rateLimit);

                String cdnUrl = vc != null ? optNonBlankString(vc, cdnUrlKey) : null;
                if (cdnUrl == null && vc != null) cdnUrl = optNonBlankString(vc, cdnUrlFallbackKey);
                cdnUrl = normalizeHttpsUrl(cdnUrl);
                // Only the first worker that provides a usable URL sets it
                if (!hasCdnUrl && cdnUrl != null) {
                    providedCdnUrl = cdnUrl;
                    hasCdnUrl = true;
                }

                // A worker falls back to its own ip and port when neither an override nor a
                // preferred IP exists.
                String fallbackIp = worker.optString("ip");
                int fallbackPort = worker.optInt("port");
                List<Endpoint> endpoints = resolveEndpoints(vc, fallbackIp, fallbackPort, overrides);
                // Workers without a uuid, without a public SNI or WebSocket host, or without any
                // endpoint are skipped.
                if (!hasUsableEndpoint(uuid, wsHost, sni) || endpoints.isEmpty()) continue;

                List<String> hosts = new ArrayList<>(CollectionSizing.collectionSizeOrDefault(endpoints));
                for (Endpoint endpoint : endpoints) hosts.add(endpoint.host);
                // Every endpoint host is excluded from tun routing.
                ips.addAll(hosts);

                for (Endpoint endpoint : endpoints) {
                    outboundIdx++;
                    // Tags are outboundTagPrefix plus a counter shared by all workers.
                    outbounds.add(buildVlessWsOutbound(outboundTagPrefix + outboundIdx, endpoint.host, endpoint.port, uuid, sni, wsHost, wsPath, fpm, isFallbackVless));
                }

                List<String> backups = parseStringList(vc != null ? vc.optJSONArray("backupDomains") : null);
                List<String> validBackups = new ArrayList<>();
                for (String domain : backups)
                    if (isPublicHost(domain, false))
                        validBackups.add(domain);

                for (String domain : validBackups)
                    for (Endpoint endpoint : endpoints) {
                        outboundIdx++;
                        outbounds.add(buildVlessWsOutbound(outboundTagPrefix + outboundIdx, endpoint.host, endpoint.port, uuid, domain, domain, wsPath, fpm, isFallbackVless));
                    }
            }
            // When no worker is usable this throws IllegalArgumentException.
            if (outbounds.isEmpty()) throw new IllegalArgumentException("empty vless worker profile");

            JSONObject dns = buildDefaultDns();
            // The DNS server address joins the tun exclusions.
            JSONObject tunInbound = buildTunInbound(IterableFunctions.plus(ips, dns.getString("server")));
            if (maxRate > 0) tunInbound.put("write_limit_mbps", maxRate);

            // A single leg is retagged proxy in place and passed without a list.
            if (outbounds.size() == 1) {
                outbounds.get(0).put("tag", "proxy");
                output = createDefaultConfig(this, dns, outbounds.get(0), tunInbound, null, providedCdnUrl, configPath, defaultOutbound);
            } else {
                output = createDefaultConfig(this, dns, outbounds.get(0), tunInbound, outbounds, providedCdnUrl, configPath, defaultOutbound);
            }
        } else {
            output = buildNodeConfig(json, onLog);
        }

        String defaultLogLevel = StringMatcher.endsWith("com.pelvalin.kshield", ".uat", false) ? "info" : "warning";
        JSONObject logConfig = output.optJSONObject("log");
        // Only a recognised level is kept. "verbose" becomes "warning", while "warn" stays as
        // given.
        if (logConfig != null) {
            String logLevel = json.optString("logLevel", defaultLogLevel);
            // Unrecognised levels fall back to "warning"
            switch (logLevel) {
                case "trace":
                case "debug":
                case "info":
                case "warn":
                case "error":
                case "fatal":
                case "panic":
                    break;
                default:
                    logLevel = "warning";
                    break;
            }
            logConfig.put("level", logLevel);
        }

        try {
            // A summary marker of the finished config is logged, and failures are ignored.
            String marker = RuleConfig.buildMarkerTag(output);
            Log.i("FireMarker.native", TextFunctions.removePrefix(marker, "[FireMarker.native] "));
            onLog.invoke(marker);
        } catch (Exception ignored) {}
        if (StringMatcher.endsWith("com.pelvalin.kshield", ".uat", false)) {
            try {
                String debug = LazyFactory.debugDump(output);
                Log.i("FireMarker.native", TextFunctions.removePrefix(debug, "[FireMarker.native] "));
                onLog.invoke(debug);
            } catch (Exception ignored) {}
        }
        return output.toString();
    }
    /**
     * Turns one node description from the wire into a complete config. The VLESS and passthrough cases
     * return early. The general path assembles a pool of outbounds whose first entry becomes the
     * default.
     *
     * Only "lineIP" and "port" are required; getString and getInt throw JSONException when either
     * is missing. Every other key falls back to a default. IllegalArgumentException is thrown for
     * a bad primary endpoint, for a direct-suppressed node with no CDN domain, and for an empty
     * pool. Along the way the method writes diagnostic markers through log.
     */
    public final JSONObject buildNodeConfig(JSONObject node, LogSink log) throws ConfigException, JSONException {
        // getString throws JSONException when lineIP is missing, and the value is trimmed.
        String lineIp = node.getString("lineIP");
        String server = StringsKt.trim(lineIp).toString();
        // getInt accepts numeric strings and throws JSONException for anything else.
        int port = node.getInt("port");
        String credentialKey = OutboundBuilder.CREDENTIAL_KEY;
        String credential = node.optString(credentialKey, "");
        String nodeType = node.optString("nodeType", "");
        // overridePreferredIPs replaces preferred IPs on the VLESS path and also feeds
        // buildEntries.
        List preferredIps = parseEndpoints(node.optJSONArray("overridePreferredIPs"));
        // A loopback primary address switches to passthrough mode and may pass validation with
        // loopback allowed.
        boolean passthrough = isLoopbackHost(server);
        if (!isValidServerAddress(server, port, passthrough)) {
            throw new IllegalArgumentException("invalid primary endpoint");
        }
        String finalLegValue = node.optString("dfl", "");
        String requestedFinalLeg = StringsKt.trim(finalLegValue).toString();
        // only legs on the standby allowlist may replace the final DNS leg
        String finalLeg;
        // An empty dfl leaves finalLeg null and writes no marker. A value outside the allowlist is
        // logged as rejected.
        if (requestedFinalLeg.length() > 0 && STANDBY_LEG_ALLOWLIST.containsKey(requestedFinalLeg)) {
            finalLeg = requestedFinalLeg;
        } else {
            finalLeg = null;
        }
        if (requestedFinalLeg.length() > 0) {
            String marker;
            if (finalLeg != null) {
                marker = "[FireMarker.native] tag=vpn85-dns-final-leg-override platform=android outcome=applied leg="
                        + finalLeg + " detour=proxy event=fire_marker";
            } else {
                marker = "[FireMarker.native] tag=vpn85-dns-final-leg-override platform=android outcome=rejected reason=not_in_standby_allowlist event=fire_marker";
            }
            FireMarkerLog.emit(marker, "[FireMarker.native] ", "FireMarker.native", log, marker);
        }
        // VLESS nodes return here, before relay, anytls and tier handling.
        if (Objects.equals(nodeType, VLESS_NODE_TYPE)) {
            JSONObject relayFlags = node.optJSONObject("rf");
            boolean vlessFallback = relayFlags != null && relayFlags.optBoolean("vlessFb", false);
            JSONObject vlessConfig = node.optJSONObject("vc");
            JSONObject fingerprintMap = node.optJSONObject("fpm");
            String ruleSetSource = node.optString("srs", "");
            return buildVlessConfig(server, port, vlessConfig, preferredIps, fingerprintMap, vlessFallback,
                    requireConfigPath(ruleSetSource), finalLeg);
        }
        JSONObject relay = node.optJSONObject("relay");
        String cdnDomain;
        if (relay != null) {
            cdnDomain = optNonBlankString(relay, "cdnDomain");
        } else {
            cdnDomain = null;
        }
        // Relay defaults: cdnPort 443, WebSocket port 80, the root path, hasSk6Ws true, and direct
        // use allowed.
        int cdnPort = relay != null ? optIntOrDefault(relay, "cdnPort", 443) : 443;
        int wsPort;
        if (relay != null) {
            wsPort = optIntOrDefault(relay, "sk6WsPort", 80);
        } else {
            wsPort = 80;
        }
        String wsPath = normalizePath(relay != null ? optNonBlankString(relay, "sk6WsPath") : null);
        boolean hasSk6Ws = relay != null ? relay.optBoolean("hasSk6Ws", true) : true;
        boolean relayOnly = relay != null && relay.optBoolean("relayOnly", false);
        boolean originHidden = relay != null && relay.optBoolean("originHidden", false);
        boolean directDisallowed = relay != null && !relay.optBoolean("allowDirect", true);
        // Any of relayOnly, originHidden or allowDirect false suppresses the direct primary leg.
        boolean suppressDirect = relayOnly || originHidden || directDisallowed;
        if (node.optJSONObject("st") != null) {
            Log.w("Np", "[cfg][w2-2b] received st envelope but client sunset \u2014 suppressing shadowtls outbound");
        }
        JSONObject anytls = node.optJSONObject("at");
        Log.i("Np",
                "[FireMarker.native] tag=android-tcn-marker-read tcn=" + node.optBoolean("tcn", false)
                + " event=fire_marker");
        // The parsed junk and maybenot settings are applied to the anytls leg further down.
        JunkSettings anytlsSettings = JunkSettings.parse(anytls);
        MaybenotSettings outboundExtras = MaybenotSettings.parse(node.optJSONObject("da"));
        JSONObject odoh = node.optJSONObject("od");
        OdohConfig odohConfig = null;
        if (odoh != null && odoh.optString("pu", "").length() != 0 && odoh.optString("tu", "").length() != 0) {
            boolean odohEnabled = odoh.optBoolean("en", false);
            String publicUrl = odoh.optString("pu", "");
            String targetUrl = odoh.optString("tu", "");
            odohConfig = new OdohConfig(publicUrl, targetUrl, odohEnabled);
        }
        JSONArray proxyServers = node.optJSONArray("ps");
        if (proxyServers == null) {
            proxyServers = new JSONArray();
        }
        // fp becomes the priority order that reorderOutbounds sorts the pool by.
        List fallbackOrder = filterSupportedProtocols(node.optJSONArray("fp"));
        // The probe URL must be an HTTPS URL to a public host; otherwise DEFAULT_NODE_OPTION is
        // used.
        String option = normalizeHttpsUrl(optNonBlankString(node, NODE_OPTION_KEY));
        String nodeOption = option == null ? OutboundBuilder.DEFAULT_NODE_OPTION : option;
        List disabledTags = parseStringList(node.optJSONArray("ds"));
        JSONObject userTiers = node.optJSONObject("ut");
        // rqd lists the QUIC reject suffixes; with no non-blank entry the default list is used.
        List requiredEntries = parseStringList(node.optJSONArray("rqd"));
        ArrayList nonBlankRequired = new ArrayList<>();
        List effectiveRequired = nonBlankRequired;
        for (Object entry : requiredEntries) {
            if (!StringsKt.isBlank((String) entry)) {
                nonBlankRequired.add(entry);
            }
        }
        if (nonBlankRequired.isEmpty()) {
            effectiveRequired = DEFAULT_REQUIRED_ENTRIES;
        }
        JSONObject flags = node.optJSONObject("flags");
        boolean googleVideoRouteExperiment = flags != null
                && flags.optBoolean("vlessFbGoogleVideoRouteExperiment", false);
        boolean videoEscapeHatch = flags != null && flags.optBoolean("videoEscapeHatchAS61112", false);
        boolean googleEgressClean = flags != null && flags.optBoolean("googleEgressCleanAs61112", false);
        boolean tgRouteAudit;
        if (flags != null) {
            tgRouteAudit = Objects.equals(flags.opt("tgRouteAudit"), Boolean.TRUE);
        } else {
            tgRouteAudit = false;
        }
        // A blank cm becomes null, which buildConfig maps to the absent preset.
        String cmValue = node.optString("cm", "");
        String cm = StringsKt.trim(cmValue).toString();
        if (cm.length() == 0) {
            cm = null;
        }
        List lsdEntries = parseStringList(node.optJSONArray("lsd"));
        String ruleSetValue = node.optString("srs", "");
        String ruleSetSource = requireConfigPath(ruleSetValue);
        JSONObject fingerprintMap = node.optJSONObject("fpm");
        JSONObject relayFlags = node.optJSONObject("rf");
        if (relayFlags != null) {
            relayFlags.optBoolean("anytls", false);
        }
        if (relayFlags != null) {
            relayFlags.optBoolean("shadowtls", false);
        }
        if (relayFlags != null && relayFlags.optBoolean("reality", false)) {
            Log.w("Np", "[G12] rf.reality=true on wire envelope but ignored \u2014 sing-box silent no-op (S20-A)");
        }
        // rf.trojan enables record_fragment on trojan legs, and rf.vlessFb does the same for VLESS
        // worker legs.
        boolean trojanEnabled = relayFlags != null && relayFlags.optBoolean("trojan", false);
        boolean vlessFallbackEnabled = relayFlags != null && relayFlags.optBoolean("vlessFb", false);
        // directHosts starts with the DNS server address and gains every leg's server. It becomes
        // the tun exclusion list.
        String[] baseServers = new String[1];
        JSONObject baseConfig = buildDefaultDns();
        baseServers[0] = baseConfig.getString("server");
        ArrayList directHosts = new ArrayList<>(Arrays.asList(baseServers));
        // Claims are made once, so every leg shares one credential and one expiry.
        JSONObject credentialInfo = buildExpiringClaims(credential);
        boolean noCredential = StringsKt.isBlank(credential);
        boolean hasCredential = !noCredential;
        String innerToken = "";
        if (anytls != null) {
            String value = anytls.optString("innerToken", "");
            if (value != null) {
                innerToken = StringsKt.trim(value).toString();
            }
        }
        String innerServer = "";
        if (anytls != null) {
            String value = anytls.optString("innerServer", "");
            if (value != null) {
                innerServer = StringsKt.trim(value).toString();
            }
        }
        int innerPort;
        if (anytls != null) {
            innerPort = anytls.optInt("innerPort", 0);
        } else {
            innerPort = 0;
        }
        // An inner ticket needs a token, a server and a port from 1 to 65535.
        boolean hasInnerTicket = innerToken.length() > 0 && innerServer.length() > 0 && 1 <= innerPort
                && innerPort < 65536;
        // The inner proxy is allowed either with a ticket or with the main credential.
        boolean innerProxyAllowed = hasInnerTicket || !noCredential;
        boolean hasCdnDomain = cdnDomain != null && !StringsKt.isBlank(cdnDomain);
        String wsToken;
        if (hasCdnDomain) {
            String value;
            if (relay != null && (value = relay.optString("wsToken", "")) != null) {
                wsToken = StringsKt.trim(value).toString();
            } else {
                wsToken = null;
            }
            if (wsToken == null) {
                wsToken = "";
            }
        } else {
            wsToken = "";
        }
        boolean hasWsToken = wsToken.length() > 0;
        boolean cdnWsAllowed;
        // With a CDN domain the WebSocket leg needs its own token or the main credential; without
        // one it needs the main credential.
        if (hasCdnDomain) {
            cdnWsAllowed = hasWsToken || !noCredential;
        } else {
            cdnWsAllowed = hasCredential;
        }
        // One multiplex object and one plain TLS object are shared by reference across all
        // primary-type legs.
        JSONObject multiplex = createDefaultMultiplex();
        Boolean disabled = Boolean.FALSE;
        JSONObject plainTls = buildJsonObject(new Pair[]{
                new Pair<>("enabled", disabled),
                new Pair<>("insecure", disabled)});
        // A node that forbids direct use must offer a CDN domain, unless it is passthrough.
        if (suppressDirect && !hasCdnDomain && !passthrough) {
            throw new IllegalArgumentException("relay-only/origin-hidden SK6 node requires CDN relay domain");
        }
        String primaryTag = OutboundBuilder.PRIMARY_TAG;
        String primaryType = OutboundBuilder.PRIMARY_TYPE;
        String numberKey = OutboundBuilder.CREDENTIAL_NUMBER_KEY;
        // The direct leg, with TLS disabled and an 8 second timeout. It joins the pool only under
        // the rules below.
        JSONObject primaryOutbound = buildJsonObject(new Pair[]{
                new Pair<>("tag", primaryTag),
                new Pair<>("type", primaryType),
                new Pair<>("server", server),
                new Pair<>("server_port", port),
                new Pair<>(credentialKey, credentialInfo.getString(credentialKey)),
                new Pair<>(numberKey, credentialInfo.getLong(numberKey)),
                new Pair<>("tls", plainTls),
                new Pair<>("multiplex", multiplex),
                new Pair<>("connect_timeout", "8s")});
        String cdnWsTag = OutboundBuilder.CDN_WS_TAG;
        JSONObject cdnWsOutbound;
        // CDN WebSocket leg: TLS to the CDN domain with uTLS, HTTP/1.1 ALPN and record
        // fragmenting, using the ws token when one is present.
        if (hasCdnDomain) {
            String wsProtocol = OutboundBuilder.WS_PROTOCOL;
            String wsCredential = hasWsToken ? wsToken : credentialInfo.getString(credentialKey);
            long credentialNumber = credentialInfo.getLong(numberKey);
            Boolean enabled = Boolean.TRUE;
            JSONObject utls = buildJsonObject(new Pair[]{
                    new Pair<>("enabled", enabled),
                    new Pair<>("fingerprint", optLowercaseOption(fingerprintMap, wsProtocol, OutboundBuilder.DEFAULT_FINGERPRINT))});
            JSONObject wsTls = buildJsonObject(new Pair[]{
                    new Pair<>("enabled", enabled),
                    new Pair<>("insecure", disabled),
                    new Pair<>("server_name", cdnDomain),
                    new Pair<>("utls", utls),
                    new Pair<>("alpn", jsonArrayOf("http/1.1")),
                    new Pair<>("record_fragment", enabled)});
            cdnWsOutbound = buildJsonObject(new Pair[]{
                    new Pair<>("tag", cdnWsTag),
                    new Pair<>("type", primaryType),
                    new Pair<>("protocol", wsProtocol),
                    new Pair<>("server", cdnDomain),
                    new Pair<>("server_port", cdnPort),
                    new Pair<>(credentialKey, wsCredential),
                    new Pair<>(numberKey, credentialNumber),
                    new Pair<>("tls", wsTls),
                    new Pair<>("multiplex", multiplex),
                    new Pair<>("tcp_fast_open", enabled),
                    new Pair<>("connect_timeout", "15s"),
                    new Pair<>("ws_url", buildWsUrl(cdnPort, 443, cdnDomain, wsPath))});
        } else if (!suppressDirect && hasSk6Ws) {
            String wsProtocol = OutboundBuilder.WS_PROTOCOL;
            // Without a CDN domain, but with direct use allowed and hasSk6Ws set, a plain
            // WebSocket leg to the primary server on wsPort is made, tagged WS_PROTOCOL.
            cdnWsOutbound = buildJsonObject(new Pair[]{
                    new Pair<>("tag", wsProtocol),
                    new Pair<>("type", primaryType),
                    new Pair<>("protocol", wsProtocol),
                    new Pair<>("server", server),
                    new Pair<>("server_port", wsPort),
                    new Pair<>(credentialKey, credentialInfo.getString(credentialKey)),
                    new Pair<>(numberKey, credentialInfo.getLong(numberKey)),
                    new Pair<>("tls", plainTls),
                    new Pair<>("multiplex", multiplex),
                    new Pair<>("connect_timeout", "8s"),
                    new Pair<>("ws_url", buildWsUrl(wsPort, 80, server, wsPath))});
        } else {
            // When direct use is allowed but WebSocket support is off, a marker records that no
            // WebSocket leg was made.
            if (!suppressDirect && !hasSk6Ws) {
                String typeLabel = StringsKt.isBlank(nodeType) ? "unknown" : nodeType;
                Pattern pattern = Pattern.compile("[^A-Za-z0-9_-]");
                String safeType = pattern.matcher(typeLabel).replaceAll("_");
                String marker = "[FireMarker.native] tag=sprint53-fix2370-sk6ws-skip platform=android suppress_direct=false has_sk6ws=false node_type="
                        + StringsKt.take(safeType, 32) + " port=" + port + " event=fire_marker";
                try {
                    Log.i("Np", "[cfg][fix-2370] sk6-only node skip synthetic sk6-ws fallback");
                    Log.i("Np", marker);
                    log.invoke(marker);
                } catch (Throwable ignored) {
                    // diagnostics are best-effort
                }
            }
            cdnWsOutbound = null;
        }
        // Passthrough returns a minimal config. It uses a copy of the primary leg as proxy and
        // excludes both its server and the DNS server from tun routes.
        if (passthrough) {
            String primaryJson = primaryOutbound.toString();
            JSONObject proxyOutbound = new JSONObject(primaryJson).put("tag", "proxy");
            String[] hosts = new String[2];
            hosts[0] = server;
            hosts[1] = baseConfig.getString("server");
            return buildSingBoxConfig(baseConfig, proxyOutbound, buildTunInbound(Arrays.asList(hosts)));
        }
        ArrayList<JSONObject> anytlsOutbounds = new ArrayList<>();
        ArrayList<JSONObject> outbounds = new ArrayList<>();
        JSONObject innerProxyOutbound;
        // The anytls leg needs a valid domain, port, password and public host.
        if (anytls != null && isValidOutbound(anytls)) {
            String anytlsServer = anytls.optString("domain");
            String sni = optNonBlankString(anytls, "sni");
            // SNI falls back to the domain.
            String serverName = sni == null ? anytlsServer : sni;
            String anytlsType = OutboundBuilder.ANYTLS_TYPE;
            Boolean enabled = Boolean.TRUE;
            JSONObject utls = buildJsonObject(new Pair[]{
                    new Pair<>("enabled", enabled),
                    new Pair<>("fingerprint", optLowercaseOption(fingerprintMap, anytlsType, OutboundBuilder.DEFAULT_FINGERPRINT))});
            JSONObject anytlsTls = buildJsonObject(new Pair[]{
                    new Pair<>("enabled", enabled),
                    new Pair<>("server_name", serverName),
                    new Pair<>("utls", utls)});
            JSONObject anytlsOutbound = buildJsonObject(new Pair[]{
                    new Pair<>("tag", ANYTLS_TAG),
                    new Pair<>("type", anytlsType),
                    new Pair<>("server", anytlsServer),
                    new Pair<>("server_port", anytls.optInt("port")),
                    new Pair<>("password", anytls.optString("password")),
                    new Pair<>("idle_session_check_interval", "30s"),
                    new Pair<>("idle_session_timeout", "30m"),
                    new Pair<>("min_idle_session", 0),
                    new Pair<>("tls", anytlsTls)});
            LinkedHashMap<String, Object> overrides = new LinkedHashMap<>();
            if (anytlsSettings != null) {
                putJunkPackets(overrides, anytlsSettings);
            } else {
                putJunkPacketsFromJson(overrides, anytls);
            }
            putCoverTraffic(overrides, anytls);
            putMaybenotOptions(overrides, outboundExtras);
            for (Map.Entry<String, Object> entry : overrides.entrySet()) {
                anytlsOutbound.put(entry.getKey(), entry.getValue());
            }
            anytlsOutbounds.add(anytlsOutbound);
            String innerCredential = hasInnerTicket ? innerToken : credentialInfo.getString(credentialKey);
            innerProxyOutbound = buildJsonObject(new Pair[]{
                    new Pair<>("tag", OutboundBuilder.ANYTLS_INNER_PROXY_TAG),
                    new Pair<>("type", primaryType),
                    new Pair<>("server", hasInnerTicket ? innerServer : server),
                    new Pair<>("server_port", hasInnerTicket ? innerPort : port),
                    new Pair<>(credentialKey, innerCredential),
                    new Pair<>(numberKey, credentialInfo.getLong(numberKey)),
                    new Pair<>("detour", ANYTLS_TAG),
                    new Pair<>("tls", plainTls),
                    new Pair<>("multiplex", multiplex),
                    new Pair<>("connect_timeout", "10s")});
        } else {
            innerProxyOutbound = null;
        }
        ArrayList candidates = buildOutbounds(proxyServers, server, fingerprintMap, trojanEnabled);
        ArrayList<JSONObject> usable = new ArrayList<>();
        for (Object candidate : candidates) {
            if (isValidOutboundConfig((JSONObject) candidate)) {
                usable.add((JSONObject) candidate);
            }
        }
        for (JSONObject leg : usable) {
            String host = optNonBlankString(leg, "server");
            if (host != null) {
                directHosts.add(host);
            }
        }
        boolean primaryDisabled = disabledTags.contains(primaryTag);
        boolean cdnWsDisabled = disabledTags.contains(cdnWsTag);
        boolean anytlsDisabled = disabledTags.contains(primaryTag())
                || disabledTags.contains(shortTag());
        disabledTags.contains(UNCHECKED_DISABLE_TAG);
        boolean trojanDisabled = disabledTags.contains(getShieldString5());
        boolean hysteria2Disabled = disabledTags.contains(getFallbackTag());
        Set disabledIndexes = parseRealityVersions(disabledTags);
        ArrayList<JSONObject> indexedLegs = new ArrayList<>();
        for (JSONObject leg : usable) {
            if (hasRealityEnabled(leg)) {
                indexedLegs.add(leg);
            }
        }
        // indexes in the disabled list are 1-based
        ArrayList<JSONObject> enabledIndexedLegs = new ArrayList<>();
        for (int index = 0; index < indexedLegs.size(); index++) {
            if (!disabledIndexes.contains(index + 1)) {
                enabledIndexedLegs.add(indexedLegs.get(index));
            }
        }
        String hysteria2Type = OutboundBuilder.HYSTERIA2_TYPE;
        List<JSONObject> hysteria2Legs;
        if (hysteria2Disabled) {
            hysteria2Legs = Collections.emptyList();
        } else {
            ArrayList<JSONObject> legs = new ArrayList<>();
            hysteria2Legs = legs;
            for (JSONObject leg : usable) {
                if (Objects.equals(leg.optString("type"), hysteria2Type)) {
                    legs.add(leg);
                }
            }
        }
        ArrayList<JSONObject> otherLegs = new ArrayList<>();
        for (JSONObject leg : usable) {
            if (!hasRealityEnabled(leg) && !Objects.equals(leg.optString("type"), hysteria2Type)) {
                if (trojanDisabled && Objects.equals(leg.optString("type"), TROJAN_TYPE)) {
                    continue;
                }
                if (!anytlsDisabled || !Objects.equals(leg.optString("type"), OutboundBuilder.ANYTLS_TYPE)) {
                    otherLegs.add(leg);
                }
            }
        }
        boolean addCdnWs = cdnWsOutbound != null && !cdnWsDisabled && cdnWsAllowed;
        boolean addAnytlsInner = innerProxyOutbound != null && !anytlsDisabled && innerProxyAllowed;
        int otherFallbackCount = hysteria2Legs.size() + enabledIndexedLegs.size() + (addCdnWs ? 1 : 0)
                + (addAnytlsInner ? 1 : 0) + otherLegs.size();
        // the direct leg comes back when nothing else could carry traffic
        boolean rescueDirect = !hasSk6Ws && otherFallbackCount == 0;
        if (!suppressDirect && !noCredential && (!primaryDisabled || rescueDirect)) {
            outbounds.add(primaryOutbound);
            directHosts.add(server);
        }
        if (addCdnWs) {
            outbounds.add(cdnWsOutbound);
        }
        outbounds.addAll(enabledIndexedLegs);
        if (addAnytlsInner) {
            outbounds.add(innerProxyOutbound);
        }
        String anytlsInnerSummary;
        if (addAnytlsInner) {
            String label;
            int summaryPort = innerPort;
            if (hasInnerTicket) {
                label = "ticket:";
            } else {
                label = "main:";
                summaryPort = port;
            }
            anytlsInnerSummary = TextJoin.join(summaryPort, label);
        } else {
            anytlsInnerSummary = "none";
        }
        String wsCdnSummary = hasCdnDomain && addCdnWs ? hasWsToken ? "ticket" : "main" : "none";
        outbounds.addAll(hysteria2Legs);
        outbounds.addAll(otherLegs);
        ArrayList pool = reorderOutbounds(outbounds, fallbackOrder);
        try {
            String directTag = primaryOutbound.optString("tag");
            boolean directInPool = false;
            for (Object leg : pool) {
                if (Objects.equals(((JSONObject) leg).optString("tag"), directTag)) {
                    directInPool = true;
                    break;
                }
            }
            String legsSummary = StringsKt.take(
                    CollectionsKt.joinToString(pool, ",", "", "", -1, "...", new LegJoinFormat(28)), 200);
            if (StringsKt.isBlank(legsSummary)) {
                legsSummary = "none";
            }
            ArrayList<ValueTriple> alpnLegs = new ArrayList<>(pool.size());
            for (Object item : pool) {
                JSONObject leg = (JSONObject) item;
                JSONObject tls = leg.optJSONObject("tls");
                if (tls == null) {
                    tls = new JSONObject();
                }
                JSONArray alpn = tls.optJSONArray("alpn");
                if (alpn == null) {
                    alpn = new JSONArray();
                }
                ArrayList<String> alpnValues = new ArrayList<>(alpn.length());
                for (int index = 0; index < alpn.length(); index++) {
                    alpnValues.add(alpn.optString(index, ""));
                }
                ArrayList<String> nonBlankAlpn = new ArrayList<>();
                for (String value : alpnValues) {
                    if (!StringsKt.isBlank(value)) {
                        nonBlankAlpn.add(value);
                    }
                }
                ArrayList<String> safeAlpn = new ArrayList<>(nonBlankAlpn.size());
                for (String value : nonBlankAlpn) {
                    safeAlpn.add(sanitizeTag(16, value));
                }
                JSONObject utls = tls.optJSONObject("utls");
                String fingerprint;
                if (utls != null) {
                    fingerprint = utls.optString("fingerprint");
                } else {
                    fingerprint = null;
                }
                if (fingerprint == null) {
                    fingerprint = "";
                }
                if (StringsKt.isBlank(fingerprint)) {
                    fingerprint = "noutls";
                }
                String safeFingerprint = sanitizeTag(16, fingerprint);
                String legTag = leg.optString("tag");
                String safeTag = sanitizeTag(24, legTag);
                alpnLegs.add(new ValueTriple(safeTag, safeFingerprint, safeAlpn));
            }
            ArrayList<ValueTriple> legsWithAlpn = new ArrayList<>();
            for (ValueTriple leg : alpnLegs) {
                if (!((Collection) leg.third).isEmpty()) {
                    legsWithAlpn.add(leg);
                }
            }
            String alpnSummary = StringsKt.take(
                    CollectionsKt.joinToString(legsWithAlpn, ",", "", "", -1, "...", new LegJoinFormat(29)), 200);
            String alpnLegsLabel = StringsKt.isBlank(alpnSummary) ? "none" : alpnSummary;
            int poolSize = pool.size();
            String safeNodeType = sanitizeTag(32, nodeType);
            String marker = new StringBuilder()
                    .append("[FireMarker.native] tag=vpn218-sk6direct-suppression platform=android alpn_legs=")
                    .append(alpnLegsLabel).append(" disable_requested=").append(primaryDisabled).append(" has_sk6ws=")
                    .append(hasSk6Ws).append(" suppress_direct=").append(suppressDirect)
                    .append(" other_fallback_count=").append(otherFallbackCount).append(" rescue_fired=")
                    .append(rescueDirect).append(" sk6_credential=").append(hasCredential).append(" anytls_inner=")
                    .append(anytlsInnerSummary).append(" ws_cdn=").append(wsCdnSummary).append(" direct_in_pool=")
                    .append(directInPool).append(" pool_size=").append(poolSize).append(" legs=").append(legsSummary)
                    .append(" node_type=").append(safeNodeType).append(" event=fire_marker").toString();
            Log.i("Np", marker);
            log.invoke(marker);
        } catch (Throwable ignored) {
            // diagnostics are best-effort
        }
        if (pool.isEmpty()) {
            throw new IllegalArgumentException("no usable anti-blocking fallback candidates");
        }
        JSONArray vlessWorkers = node.optJSONArray("vw");
        if (vlessWorkers == null) {
            vlessWorkers = new JSONArray();
        }
        JSONObject tiersEnvelope = node.optJSONObject("ut");
        JSONObject geTiersObject;
        if (tiersEnvelope != null) {
            geTiersObject = tiersEnvelope.optJSONObject("ge_tiers");
        } else {
            geTiersObject = null;
        }
        JSONArray advertisedTiers;
        if (geTiersObject != null) {
            advertisedTiers = geTiersObject.optJSONArray("tiers");
        } else {
            advertisedTiers = null;
        }
        int tierCount;
        if (advertisedTiers != null) {
            tierCount = advertisedTiers.length();
        } else {
            tierCount = 0;
        }
        LinkedHashMap<String, Integer> kindCounts = new LinkedHashMap<>();
        for (int index = 0; index < tierCount; index++) {
            if (advertisedTiers != null) {
                JSONObject tier = advertisedTiers.optJSONObject(index);
                if (tier != null) {
                    String kind = tier.optString("kind", "unknown");
                    Integer count = kindCounts.get(kind);
                    int value;
                    if (count != null) {
                        value = count;
                    } else {
                        value = 0;
                    }
                    value++;
                    kindCounts.put(kind, value);
                }
            }
        }
        String unknownCountry = "unknown";
        int schemaVersion = -1;
        if (geTiersObject != null) {
            schemaVersion = geTiersObject.optInt("schemaVersion", -1);
        } else if (tiersEnvelope != null) {
            schemaVersion = tiersEnvelope.optInt("schemaVersion", -1);
        }
        String advertisedKinds = CollectionsKt.joinToString(kindCounts.entrySet(), ",", "", "", -1, "...",
                new TierCountFormat(0));
        int vlessWorkerCount = vlessWorkers.length();
        Log.i("Np",
                "[GeTiersAudit] envelope advertised: {" + advertisedKinds + "} ge_tier_count=" + tierCount
                + " vw_count=" + vlessWorkerCount + " schema_version=" + schemaVersion);
        String auditMarker = "[FireMarker.native] tag=sprint28-w4-native-getiers-audit platform=android ge_tier_count="
                + tierCount + " advertised_kinds={" + advertisedKinds + "} vw_count=" + vlessWorkerCount
                + " schema_version=" + schemaVersion + " event=fire_marker";
        Log.i("Np", auditMarker);
        log.invoke(auditMarker);
        FilterOptions carrier = parseCnRouting(node);
        boolean carrierActive = carrier.isActive();
        String carrierReason = carrier.reason();
        String slug = carrier.slug.length() == 0 ? "empty" : carrier.slug;
        String simState = carrier.simState.length() == 0 ? "unknown" : carrier.simState;
        String countryIso = carrier.countryIso.length() != 0 ? carrier.countryIso : unknownCountry;
        int cidrCount = carrier.cidrs().size();
        StringBuilder carrierBuilder = new StringBuilder("[FireMarker.native] tag=sprint28-w5-f1-evaluate platform=android active=");
        carrierBuilder.append(carrierActive);
        carrierBuilder.append(" reason=");
        carrierBuilder.append(carrierReason);
        carrierBuilder.append(" slug=");
        TextJoin.appendAll(carrierBuilder, slug, " sim_state=", simState, " country_iso=");
        String carrierMarker = carrierBuilder.append(countryIso).append(" cidr_count=").append(cidrCount)
                .append(" event=fire_marker").toString();
        FireMarkerLog.emit(carrierMarker, "[FireMarker.native] ", "Np", log, carrierMarker);
        List vlessFallbacks = buildEntries(vlessWorkers, preferredIps, fingerprintMap, vlessFallbackEnabled, carrier);
        JSONObject tiersSource = node.optJSONObject("ut");
        JSONObject geTiersSection;
        if (tiersSource != null) {
            geTiersSection = tiersSource.optJSONObject("ge_tiers");
        } else {
            geTiersSection = null;
        }
        JSONArray tiers;
        if (geTiersSection != null) {
            tiers = geTiersSection.optJSONArray("tiers");
        } else {
            tiers = null;
        }
        OutboundResult geTiers = buildGeTiers(tiers);
        int trojanCount = geTiers.trojanCount;
        int realityCount = geTiers.realityCount;
        OutboundResult egressCleanTiers;
        if (googleEgressClean && tiers != null) {
            egressCleanTiers = buildEgressCleanTiers(tiers);
        } else {
            egressCleanTiers = new OutboundResult(Collections.emptyList(), 0, 0, 0, Collections.emptyList());
        }
        int egressCleanCount = egressCleanTiers.outbounds().size();
        boolean egressCleanReady = googleEgressClean && egressCleanCount >= 2;
        String realityKind = REALITY_LEG_TAG.substring(6);
        LinkedHashSet<String> builtKinds = new LinkedHashSet<>();
        if (realityCount > 0) {
            builtKinds.add(realityKind);
        }
        if (trojanCount > 0) {
            builtKinds.add(TROJAN_TYPE);
        }
        if (geTiers.hysteria2Count() > 0) {
            builtKinds.add(hysteria2Type);
        }
        OutboundResult fallbackTiers = buildOutboundsSkippingTypes(proxyServers, builtKinds, server, fingerprintMap);
        ArrayList<JSONObject> geLeaves = new ArrayList<>();
        geLeaves.addAll(geTiers.outbounds());
        geLeaves.addAll(fallbackTiers.outbounds());
        geLeaves.addAll(vlessFallbacks);
        if (!geLeaves.isEmpty()) {
            for (JSONObject leaf : geLeaves) {
                String host = optNonBlankString(leaf, "server");
                if (host != null) {
                    directHosts.add(host);
                }
            }
        }
        if (!egressCleanTiers.outbounds().isEmpty()) {
            for (JSONObject leaf : (List<JSONObject>) egressCleanTiers.outbounds()) {
                String host = optNonBlankString(leaf, "server");
                if (host != null) {
                    directHosts.add(host);
                }
            }
        }
        if (geLeaves.isEmpty()) {
            int advertisedCount;
            if (tiers != null) {
                advertisedCount = tiers.length();
            } else {
                advertisedCount = 0;
            }
            int workerCount = vlessWorkers.length();
            if (advertisedCount > 0 || workerCount > 0) {
                int boSeedBuilt = geTiers.outbounds().size();
                int a9Built = fallbackTiers.outbounds().size();
                int vlessFallbackBuilt = vlessFallbacks.size();
                StringBuilder emptyBuilder = StringTemplates.builder("[FireMarker.native] tag=sprint28-w5-ge-pool-empty-fastfail platform=android advertised_ge_tier_count=",
                        advertisedCount, " vw_count=", workerCount, " bo_seed_built=");
                StringTemplates.appendAll(emptyBuilder, boSeedBuilt, " a9_built=", a9Built, " vless_fb_built=");
                String emptyMarker = emptyBuilder.append(vlessFallbackBuilt)
                        .append(" reason=pool_collapsed_falls_through_to_main_proxy event=fire_marker").toString();
                FireMarkerLog.emit(emptyMarker, "[FireMarker.native] ", "Np", log, emptyMarker);
            }
        }
        JSONArray envelopeTiers;
        if (geTiersSection != null) {
            envelopeTiers = geTiersSection.optJSONArray("tiers");
        } else {
            envelopeTiers = null;
        }
        boolean geTiersPresent = geTiersSection != null;
        int envelopeKindCount;
        if (envelopeTiers != null) {
            envelopeKindCount = envelopeTiers.length();
        } else {
            envelopeKindCount = 0;
        }
        int vlessFallbackCount = vlessFallbacks.size();
        Pair[] fields = new Pair[]{
                new Pair<>("platform", "android"),
                new Pair<>("kind_reality_ge_count", String.valueOf(realityCount)),
                new Pair<>("kind_trojan_ge_count", String.valueOf(trojanCount)),
                new Pair<>("kind_hy2_ge_count", String.valueOf(geTiers.hysteria2Count())),
                new Pair<>("kind_vless_fb_ge_count", String.valueOf(vlessFallbackCount)),
                new Pair<>("envelope_ge_tiers_present", String.valueOf(geTiersPresent)),
                new Pair<>("envelope_ge_tiers_kinds_count", String.valueOf(envelopeKindCount)),
                new Pair<>("total_leaves", String.valueOf(geLeaves.size()))};
        MapsKt.mapOf(fields);
        int hysteria2Count = geTiers.hysteria2Count();
        int a9RealityCount = fallbackTiers.realityCount;
        int a9TrojanCount = fallbackTiers.trojanCount;
        int a9Hysteria2Count = fallbackTiers.hysteria2Count();
        int totalLeaves = geLeaves.size();
        StringBuilder builtBuilder = StringTemplates.builder("[FireMarker.native] tag=sprint28-w4-materializer-built-android platform=android kind_reality_ge_count=",
                realityCount, " kind_trojan_ge_count=", trojanCount, " kind_hy2_ge_count=");
        StringTemplates.appendAll(builtBuilder, hysteria2Count, " kind_vless_fb_ge_count=", vlessFallbackCount, " a9_reality_ge_count=");
        StringTemplates.appendAll(builtBuilder, a9RealityCount, " a9_trojan_ge_count=", a9TrojanCount, " a9_hy2_ge_count=");
        String builtMarker = builtBuilder.append(a9Hysteria2Count).append(" envelope_ge_tiers_present=")
                .append(geTiersPresent).append(" envelope_ge_tiers_kinds_count=").append(envelopeKindCount)
                .append(" total_leaves=").append(totalLeaves).append(" event=fire_marker").toString();
        FireMarkerLog.emit(builtMarker, "[FireMarker.native] ", "FireMarker.native", log, builtMarker);
        List boSeedSkips = geTiers.skipped();
        ArrayList skips = new ArrayList(fallbackTiers.skipped());
        skips.addAll(boSeedSkips);
        for (Object item : skips) {
            ValueTriple skip = (ValueTriple) item;
            String kind = (String) skip.component1();
            String skipReason = (String) skip.component2();
            int kindIndex = ((Number) skip.component3()).intValue();
            List seedSkips = geTiers.skipped();
            String skipSource = "a9_fallback";
            for (Object seedItem : seedSkips) {
                ValueTriple seedSkip = (ValueTriple) seedItem;
                if (Objects.equals(seedSkip.getFirst(), kind) && ((Number) seedSkip.third).intValue() == kindIndex) {
                    skipSource = "bo_seed";
                    break;
                }
            }
            String skipMarker = StringTemplates.builder("[FireMarker.native] tag=sprint28-w4-materializer-kind-skip platform=android kind=",
                    kind, " skip_reason=", skipReason, " skip_source=").append(skipSource)
                    .append(" envelope_kind_index=").append(kindIndex).append(" event=fire_marker").toString();
            Log.i("Np", skipMarker);
            log.invoke(skipMarker);
            String legTag = kind + "-ge";
            int leafCount = geLeaves.size();
            String dispositionMarker = StringTemplates.builder("[FireMarker.native] tag=sprint31-leg-disposition platform=android network=materializer leg_tag=",
                    legTag, " dispose_reason=materializer_dropped dispose_detail=", skipReason, "_").append(skipSource)
                    .append(" pool_size=").append(leafCount).append(" event=fire_marker").toString();
            FireMarkerLog.emit(dispositionMarker, "[FireMarker.native] ", "FireMarker.native", log, dispositionMarker);
        }
        if (geTiers.hysteria2Count() > 0 || fallbackTiers.hysteria2Count() > 0) {
            String tlsMarker = StringTemplates.concat("[FireMarker.native] tag=sprint39-ge-hysteria2-tls-config-emit platform=android kind=hysteria2 hy2_ge_utls_attached=false hy2_ge_tls_server_name_set=true reality_ge_utls_attached=true bo_seed_hy2_count=",
                    geTiers.hysteria2Count(), " a9_hy2_count=", fallbackTiers.hysteria2Count(), " event=fire_marker");
            FireMarkerLog.emit(tlsMarker, "[FireMarker.native] ", "FireMarker.native", log, tlsMarker);
        }
        int proxyServerCount = proxyServers.length();
        for (int index = 0; index < proxyServerCount; index++) {
            JSONObject entry = proxyServers.optJSONObject(index);
            if (entry != null && Objects.equals(entry.optString("type"), hysteria2Type)) {
                String admission = getProductionStatus(entry);
                String decision = Objects.equals(admission, "published") ? "include" : "exclude";
                String proof = describeProductionProof(entry);
                int nodeId = entry.optInt("nodeId", 0);
                String admissionMarker = StringTemplates.builder("[FireMarker.native] tag=vpn441-hy2-admission platform=android decision=",
                        decision, " reason=", admission, " proof=").append(proof).append(" per_node_id=").append(nodeId)
                        .append(" event=fire_marker").toString();
                FireMarkerLog.emit(admissionMarker, "[FireMarker.native] ", "FireMarker.native", log, admissionMarker);
            }
        }
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-leg-dial-outcome platform=android chosen_leg_tag=unknown outcome=unknown dialed_ip=registry site_host=registry ttfb_ms=0 total_ms=0 bytes_received=0 reality_session_age_ms=null event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-leg-dial-outcome platform=android chosen_leg_tag=unknown outcome=unknown dialed_ip=registry site_host=registry ttfb_ms=0 total_ms=0 bytes_received=0 reality_session_age_ms=null event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-reality-session-stats platform=android leg=reality-ge session_age_ms=0 bytes_in=0 bytes_out=0 rst_count=0 last_sample_ts=registry event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-reality-session-stats platform=android leg=reality-ge session_age_ms=0 bytes_in=0 bytes_out=0 rst_count=0 last_sample_ts=registry event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-reality-handshake-outcome platform=android leg=reality-ge attempt=0 outcome=unknown carrier=unknown duration_ms=0 failmode=registry event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-reality-handshake-outcome platform=android leg=reality-ge attempt=0 outcome=unknown carrier=unknown duration_ms=0 failmode=registry event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-real-videoplayback-outcome platform=android host_pool_attempts=0 chosen_leg_tag=unknown outcome=unknown http_code=0 bytes=0 ttfb_ms=0 failmode=registry signed=false event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-real-videoplayback-outcome platform=android host_pool_attempts=0 chosen_leg_tag=unknown outcome=unknown http_code=0 bytes=0 ttfb_ms=0 failmode=registry signed=false event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-tunnel-throughput-window platform=android axis=cloudflare_sustained host=speed.cloudflare.com chosen_leg_tag=unknown http_code=0 bytes_received=0 duration_ms=0 throughput_kbps=0 window_ms=0 failmode=registry exit_code=0 event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-tunnel-throughput-window platform=android axis=cloudflare_sustained host=speed.cloudflare.com chosen_leg_tag=unknown http_code=0 bytes_received=0 duration_ms=0 throughput_kbps=0 window_ms=0 failmode=registry exit_code=0 event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-leg-throughput-delta platform=android probe_leg_tag=unknown production_leg_tag=unknown delta_kbps=0 attribution=registry probe_kbps=0 production_kbps=0 window_ms=0 event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-leg-throughput-delta platform=android probe_leg_tag=unknown production_leg_tag=unknown delta_kbps=0 attribution=registry probe_kbps=0 production_kbps=0 window_ms=0 event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-first-connect-throughput-window platform=android chosen_leg_tag=unknown kbps=0 carrier_slug=unknown ttfb_ms=0 cold_start=true retransmit_count=0 sample_at_sec=0 event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-first-connect-throughput-window platform=android chosen_leg_tag=unknown kbps=0 carrier_slug=unknown ttfb_ms=0 cold_start=true retransmit_count=0 sample_at_sec=0 event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-cronet-probe-outcome platform=android quic_attempted=false quic_error=registry fell_back_to_h2=false h2_success=false total_bytes=0 site_host=registry event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-cronet-probe-outcome platform=android quic_attempted=false quic_error=registry fell_back_to_h2=false h2_success=false total_bytes=0 site_host=registry event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint36-cronet-engine-init-outcome platform=android init_outcome=registry engine_class=registry exception_class=registry cause_chain_class=registry gms_availability_code=-1 gms_play_services_version=registry device_class=registry event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint36-cronet-engine-init-outcome platform=android init_outcome=registry engine_class=registry exception_class=registry cause_chain_class=registry gms_availability_code=-1 gms_play_services_version=registry device_class=registry event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-leg-disposition platform=android network=registry leg_tag=registry dispose_reason=unknown dispose_detail=none pool_size=0 event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-leg-disposition platform=android network=registry leg_tag=registry dispose_reason=unknown dispose_detail=none pool_size=0 event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-vless-pool-leg-outcome platform=android worker_tag=registry cf_anycast_ip=registry error_class=other stage=unknown attempt_seq=0 event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-vless-pool-leg-outcome platform=android worker_tag=registry cf_anycast_ip=registry error_class=other stage=unknown attempt_seq=0 event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint44-gms-reflection-step platform=android step=registry threw_at_step=registry exception_class=registry gms_availability_code=-1 engine_class=registry device_class=registry event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint44-gms-reflection-step platform=android step=registry threw_at_step=registry exception_class=registry gms_availability_code=-1 engine_class=registry device_class=registry event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint44-bind-retry-timing platform=android sdk_int=0 outcome=registry find_vpn_ms=-1 bind_syscall_ms=-1 total_ms=-1 total_ms_bucket=unknown exit_code=0 event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint44-bind-retry-timing platform=android sdk_int=0 outcome=registry find_vpn_ms=-1 bind_syscall_ms=-1 total_ms=-1 total_ms_bucket=unknown exit_code=0 event=registry_presence");
        return buildConfig(baseConfig, (JSONObject) pool.get(0), buildTunInbound(directHosts), pool, anytlsOutbounds,
                nodeOption, odoh, odohConfig, ruleSetSource, geLeaves, userTiers, log, effectiveRequired,
                googleVideoRouteExperiment, videoEscapeHatch, tgRouteAudit, egressCleanTiers.outbounds(),
                egressCleanReady, egressCleanCount, finalLeg, cm, lsdEntries);
    }
    /**
     * Builds proxy configuration JSON for VLESS nodes.
     *
     * Throws IllegalArgumentException when the primary endpoint fails validation or no usable
     * endpoint or identity remains. A missing uuid or wsHost becomes an empty string rather than
     * failing at this point.
     */
    public final JSONObject buildVlessConfig(String address, int port, JSONObject protocolParams, List preferredIps, JSONObject fingerprintMap, boolean recordFragment, String configDir, String dnsFinalOverride) throws ConfigException, JSONException {
        if (!isValidServerAddress(address, port, isLoopbackHost(address))) {
            throw new IllegalArgumentException("invalid primary endpoint");
        }
        JSONObject defaultDns = buildDefaultDns();
        String uuid;
        if (protocolParams == null || (uuid = optNonBlankString(protocolParams, "uuid")) == null) {
            uuid = "";
        }
        String wsPath = normalizePath(protocolParams != null ? optNonBlankString(protocolParams, "wsPath") : null);
        String wsHost;
        if (protocolParams == null || (wsHost = optNonBlankString(protocolParams, "wsHost")) == null) {
            wsHost = "";
        }
        String sni;
        if (protocolParams == null || (sni = optNonBlankString(protocolParams, "sni")) == null) {
            sni = wsHost;
        }
        int rateLimitMbps = protocolParams != null ? optIntOrDefault(protocolParams, "rateLimitMbps", 0) : 0;
        String urlValue;
        if (protocolParams == null || (urlValue = optNonBlankString(protocolParams, serverNameKey)) == null) {
            urlValue = protocolParams != null ? optNonBlankString(protocolParams, addressKey) : null;
        }
        String proxyTestUrl = normalizeHttpsUrl(urlValue);
        if (proxyTestUrl == null) {
            proxyTestUrl = TAG_HTTP;
        }
        List<Endpoint> endpoints = resolveEndpoints(protocolParams, address, port, preferredIps);
        if (!hasUsableEndpoint(uuid, wsHost, sni) || endpoints.isEmpty()) {
            throw new IllegalArgumentException("invalid vless node config: missing uuid/wsHost/sni or usable endpoint");
        }
        ArrayList outbounds = new ArrayList();
        Iterator<Endpoint> endpointIterator = endpoints.iterator();
        int i = 0;
        while (endpointIterator.hasNext()) {
            i++;
            Endpoint endpoint = endpointIterator.next();
            outbounds.add(buildVlessWsOutbound(TAG_REJECT + i, endpoint.host, endpoint.port, uuid, sni, wsHost, wsPath, fingerprintMap, recordFragment));
        }
        Iterable backupDomains = parseStringList(protocolParams != null ? protocolParams.optJSONArray("backupDomains") : null);
        ArrayList publicBackupDomains = new ArrayList();
        for (Object obj : backupDomains) {
            if (isPublicHost((String) obj, false)) {
                publicBackupDomains.add(obj);
            }
        }
        // Each backup domain is combined with every resolved endpoint.
        Iterator domainIterator = publicBackupDomains.iterator();
        while (domainIterator.hasNext()) {
            String domain = (String) domainIterator.next();
            for (Endpoint endpoint : endpoints) {
                outbounds.add(buildVlessWsOutbound(TAG_PROXY + StringsKt.substringBefore(domain, '.', domain) + "-" + endpoint.host, endpoint.host, endpoint.port, uuid, domain, domain, wsPath, fingerprintMap, recordFragment));
            }
        }
        ArrayList endpointHosts = new ArrayList(CollectionSizing.collectionSize(endpoints));
        Iterator<Endpoint> hostIterator = endpoints.iterator();
        while (hostIterator.hasNext()) {
            endpointHosts.add(hostIterator.next().host);
        }
        JSONObject tunInbound = buildTunInbound(CollectionsKt.plus(endpointHosts, defaultDns.getString("server")));
        if (rateLimitMbps > 0) {
            tunInbound.put("write_limit_mbps", rateLimitMbps);
        }
        if (outbounds.size() == 1) {
            ((JSONObject) outbounds.get(0)).put("tag", "proxy");
            return createDefaultConfig(this, defaultDns, (JSONObject) outbounds.get(0), tunInbound, null, proxyTestUrl, configDir, dnsFinalOverride);
        }
        return createDefaultConfig(this, defaultDns, (JSONObject) outbounds.get(0), tunInbound, outbounds, proxyTestUrl, configDir, dnsFinalOverride);
    }
}
