package judi.com.kottlinbase.model

/**
 * A pen the market offers: its zip at url unpacks into res/folder.
 */
class PenMarket(val name: String = "", val thumb: String = "", val folder: String = "", val url: String = "", val minVersion: Int = 0)

class PenMarketWrapper(val pens: List<PenMarket>? = null)
