package app.core

/** How far an update download has come. */
class DownloadProgress
