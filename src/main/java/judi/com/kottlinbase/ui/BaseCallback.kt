/*
 * A marker interface with no members, adding no behaviour.
 */
package judi.com.kottlinbase.ui

interface BaseCallback
