/*
 * Empty abstract supertype shared by the work and shuttle factories, with no members.
 */
package com.dalvivo.work.ui.fragment

abstract class FragmentFactory
