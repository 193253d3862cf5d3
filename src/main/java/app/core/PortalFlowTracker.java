package app.core;

/** The captive-portal flow of the running VPN. */
public final class PortalFlowTracker {
}
