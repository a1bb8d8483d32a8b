package app.core.data

import com.zaldetra.global.telrerio.model.Health

/** Amber health entries: the most recently signalled first. */
class HealthComparatorC : Comparator<Health> {
    override fun compare(first: Health, second: Health): Int =
        compareValues(second.signalOnTs, first.signalOnTs)
}

/** Orange health entries: the most recently signalled first. */
class HealthComparatorA : Comparator<Health> {
    override fun compare(first: Health, second: Health): Int =
        compareValues(second.signalOnTs, first.signalOnTs)
}

/** Green health entries: by category name. */
class HealthComparatorB : Comparator<Health> {
    override fun compare(first: Health, second: Health): Int =
        compareValues(first.healthFather.name, second.healthFather.name)
}
