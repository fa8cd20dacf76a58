/*
 * Open base for server replies that carry a Meta; subclasses add their payload.
 */
package com.elberex.core.data.api

open class SuccessBean(val meta: Meta)
