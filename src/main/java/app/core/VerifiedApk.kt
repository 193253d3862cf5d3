package app.core

/** A downloaded update whose signature has been checked. */
class VerifiedApk
