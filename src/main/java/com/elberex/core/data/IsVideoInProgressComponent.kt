/*
 * A stateless singleton object; every reference reaches the same instance.
 */
package com.elberex.core.data

object IsVideoInProgressComponent
