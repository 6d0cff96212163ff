/*
 * Integer codes for vehicle energy: 1 electric, 2 oil.
 */
package com.dalvivo.base.bean

class EnergyType {
	companion object {
		val ELECTRIC = 1
		val OIL: Int = 2
	}
}
