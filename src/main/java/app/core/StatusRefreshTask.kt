package app.core

/**
 * 取得更新信息后，交给 source 执行 ownerStatsBlock。
 */
internal suspend fun statusRefreshTask(owner: StatusOwner) {
    // Does nothing on null; otherwise source collects with ownerStatsBlock built from info.
    val info = owner.updateInfo()
    if (info != null) {
        owner.source.collect(ownerStatsBlock(info))
    }
}
