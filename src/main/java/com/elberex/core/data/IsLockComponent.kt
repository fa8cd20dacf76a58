/*
 * A data-free singleton object with a single shared instance.
 */
package com.elberex.core.data

object IsLockComponent
