/*
 * Represents one vertex of a doubly linked polyline chain and stores the area of the triangle it
 * forms with its two neighbours. buildChain links the points in order and registers every node in
 * the shared candidates list. remove unlinks a node and recomputes both neighbours' areas.
 * collectPoints walks forward from a node and keeps only those points whose nodes are still in
 * candidates.
 */
package app.geometry

import android.graphics.Point
import kotlin.math.abs

class VertexNode(point: Point) {
    var next: VertexNode? = null
    var prev: VertexNode? = null
    /**
     * Nodes without both neighbours keep Double.MAX_VALUE, so the chain's ends are never the
     * smallest.
     */
    var area = Double.MAX_VALUE
    var active = true
    val point: Point? = point

    companion object {
        // Configura la lista de adicentes
        fun buildChain(points: List<Point>): VertexNode? {
            var _prev: VertexNode? = null
            var _first: VertexNode? = null
            for (p in points) {
                val node = VertexNode(p)
                if (_first == null) {
                    _first = node
                }
                node.prev = _prev
                _prev?.run {
                    next = node
                    // The previous node now has both neighbours, so its area is set here. The last
                    // node's area stays Double.MAX_VALUE.
                    updateArea()
                }
                node.also {
                    candidates.add(it)
                    allNodes.add(it)
                }
                _prev = node
            }
            return _first
        }
    }

    fun updateArea() {
        area = if (prev == null || next == null) {
            Double.MAX_VALUE
        } else {
            // Takes half the absolute cross product in Int arithmetic, so the halving truncates.
            // For example, prev (0,0), point (1,1), next (3,0) gives 3/2 = 1, so the area is 1.0.
            abs(
                ((next!!.point!!.x - prev!!.point!!.x) *
                        (point!!.y - prev!!.point!!.y) -
                        (point.x - prev!!.point!!.x) * (next!!.point!!.y - prev!!.point!!.y)) / 2
            ).toDouble()
        }
    }

    fun remove(): VertexNode? {
        val prevNode = prev
        val nextNode = next
        // Returns the previous node, or the next one when this node had no predecessor.
        var first = prevNode

        // Actualiza los apuntadores de los nodos adicentes
        prevNode?.apply {
            next = nextNode
            //Update the area of the adjacent node

            updateArea()
        }
        nextNode?.apply {
            prev = prevNode
            //Update the area of the adjacent node
            updateArea()
            if (first == null) {
                first = nextNode
            }
        }

        // Finalmente marcar el nodo eliminado como inactive
        active = false
        return first
    }

    fun collectPoints(): ArrayList<Point> {
        val result = ArrayList<Point>()
        var iterator: VertexNode? = this
        do {
            iterator?.also {
                if (candidates.contains(it))
                    result.add(it.point ?: Point(0, 0))
            }
            iterator = iterator?.next
        } while (iterator != null)
        return result
    }
}
