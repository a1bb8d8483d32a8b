// Stand-in for the Salesforce Marketing Cloud push SDK, which no registry serves: the outcome of its start; the stand-in always starts.
package com.salesforce.marketingcloud

class InitializationStatus(private val status: Status) {

    fun status(): Status = status

    fun isUsable(): Boolean = status == Status.SUCCESS

    override fun toString(): String = status.name

    enum class Status {
        SUCCESS
    }
}
