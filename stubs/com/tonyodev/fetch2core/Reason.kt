// Stand-in for Fetch2's com.tonyodev.fetch2core.Reason: why a group's downloads changed (only the value the tree names).
package com.tonyodev.fetch2core

enum class Reason { DOWNLOAD_BLOCK_UPDATED }
