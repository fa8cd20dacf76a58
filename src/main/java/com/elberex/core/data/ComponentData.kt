/*
 * Holds components keyed by their runtime class. Each class maps to at most one value, and adding
 * another value of the same class replaces the earlier one. Items go in via +=, unary plus inside
 * the builder lambda, or the vararg constructor, and are read back by class.
 */
package com.elberex.core.data

class ComponentData(val data : HashMap<Class<*>, Any>) {

    constructor() : this(hashMapOf())

    /**
     * Runs the lambda with this instance as receiver, so unary plus can add items inside it.
     */
    constructor(init: ComponentData.() -> Unit) : this() {
        init()
    }

    constructor(vararg items: Any) : this() {

        items.forEach {
            this += it
        }
    }

    inline operator fun <reified T> get(cls: Class<T>): T? {
        return data[cls] as T?
    }

    inline operator fun <reified T> contains(cls: Class<T>): Boolean {
        return data[cls] as T? != null
    }

    /**
     * Keys by item.javaClass, so a subclass instance is stored under the subclass and not under
     * its parent.
     */
    operator fun plusAssign(item: Any) {
        data[item.javaClass] = item
    }

    operator fun minusAssign(item: Any) {
        this -= item.javaClass
    }

    operator fun minusAssign(item: Class<out Any>) {
        data.remove(item)
    }

    operator fun Any?.unaryPlus() {
        this?.let {
            this@ComponentData += it
        }
    }

    override fun toString(): String {
        return List(data.size) { "${data.entries.elementAt(it).key.simpleName}(${data.entries.elementAt(it).value})" }.toString()
    }

    operator fun contains(obj: Any): Boolean {
        return obj.javaClass in this.data
    }

    override fun equals(other: Any?): Boolean {
        if(other !is ComponentData){
            return false
        }

        val idComponentThis = this.data[IdComponent::class.java] as? IdComponent?
        val idComponentOther = other.data[IdComponent::class.java] as? IdComponent?
        val idThis = idComponentThis?.id ?: 0
        // Equality checks only the id, type-id and group components. A missing id is 0 here and -1
        // on the other side, so two instances without an IdComponent never compare equal.
        val idOther = idComponentOther?.id ?: -1

        val typeIdComponentThis = this.data[TypeIdComponent::class.java] as? TypeIdComponent?
        val typeIdComponentOther = other.data[TypeIdComponent::class.java] as? TypeIdComponent?
        val idTypeThis = typeIdComponentThis?.typeId
        val idTypeOther = typeIdComponentOther?.typeId

        val isGroupThis = this.data[IsGroupComponent::class.java] as? IsGroupComponent?
        val isGroupOther = other.data[IsGroupComponent::class.java] as? IsGroupComponent?

        return idThis == idOther && idTypeThis == idTypeOther && isGroupThis == isGroupOther
    }

    override fun hashCode(): Int {
        var hash: Int

        hash = (data[IdComponent::class.java] as? IdComponent)?.id ?: 0
        hash = 31*hash + ( (data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId ?: 0 )
        hash = 31*hash + ( (data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0 )
        // These two terms are constants, so only the id, type id and parent id vary the hash.
        hash = 31*hash + IsGroupComponent::class.java.hashCode()
        hash = 31*hash + ComponentData::class.java.hashCode()

        return hash
    }
}
