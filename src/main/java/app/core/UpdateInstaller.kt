package app.core

/** Installs a verified update through the package installer; the updater is disabled, so it installs nothing. */
class UpdateInstaller
