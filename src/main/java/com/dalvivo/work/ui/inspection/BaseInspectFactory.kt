/*
 * Empty abstract supertype for the inspection fragment factory, declaring no members.
 */
package com.dalvivo.work.ui.inspection

abstract class BaseInspectFactory
