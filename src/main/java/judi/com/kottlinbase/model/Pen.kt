package judi.com.kottlinbase.model

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/**
 * An installed pen: its folder name under filesDir/res, its thumbnail (the group title) and its adjusts.
 */
class Pen(val name: String, thumb: String, adjusts: List<Adjust>) : ExpandableGroup<Adjust>(thumb, adjusts)
