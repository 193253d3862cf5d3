package app.core

/** The signed manifest's description of an update. */
class UpdateDescriptor
