/*
 * Subclasses the AndroidX FileProvider unchanged, giving it its own class name.
 */
package com.telvobex.mobility.view

import androidx.core.content.FileProvider

class VZStoreProvider : FileProvider() {
}
