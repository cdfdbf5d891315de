/*
 * A marker interface with no members; BaseActivity implements it.
 */
package judi.com.kottlinbase.ui

interface BaseView
