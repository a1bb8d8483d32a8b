/*
 * Simplifies polylines of integer points in two ways. simplify links the points into a VertexNode
 * chain and keeps unlinking the interior vertex with the smallest triangle area until at most
 * eight nodes remain in candidates, then reads back the rest. candidates is shared with
 * VertexNode: buildChain fills it, reduce drops each removed node and simplify clears it at the
 * end. simplifyPolyline instead runs a recursive Douglas-Peucker pass with a tolerance of 20.
 */
package app.geometry

import android.graphics.Point
import kotlin.math.pow
import kotlin.math.sqrt

val allNodes = mutableListOf<VertexNode>()
val candidates = mutableListOf<VertexNode>()

// Simplifica la linea resultante
fun simplify(points: List<Point>): ArrayList<Point> {
    // An empty input makes buildChain return null, so the !! throws.
    var head = VertexNode.buildChain(points)!!
    do {
        reduce(head)
    } while (candidates.size > 8)

    val pl = head.collectPoints()

    candidates.clear()
    // A single remaining point comes back as two equal points, so input [(3,4)] yields
    // [(3,4),(3,4)].
    return if (pl.size < 2) {
        arrayListOf(
            pl[0],
            Point(pl[0].x, pl[0].y)
        )
    } else {
        pl
    }
}

fun reduce(head: VertexNode?): Double {
    var iterator: VertexNode? = head
    // min_v starts at the head's Double.MAX_VALUE and only a strictly smaller area replaces it, so
    // neither end of the chain is ever picked. With interior areas 5.0 and 2.0, the 2.0 node is
    // removed.
    var min_v = head!!.area
    var min_node: VertexNode? = null

    //Busca el nodo de menor área
    do {
        iterator?.let {
            if (it.area < min_v) {
                min_v = it.area
                min_node = it
            }
            iterator = it.next
        }
    } while (iterator != null)

    //Elimina el nodo de menor área si es suficientemente pequeña
    min_node?.let {
        if (min_v <= minArea() || min_v < 1.0) {
            candidates.remove(it)
            it.remove()
        }
    }
    return if (!head.active) -1.0 else min_v
}

// Obtiene el área de menor triángulo
fun minArea(): Double {
    // Ordena de menor a mayor
    if (candidates.size > 1) {
        // Sorts the shared candidates list in place, so its order changes as a side effect. An
        // empty list gives 0.0.
        candidates.sortWith(compareBy { it.area })
    }
    return candidates.firstOrNull()?.area ?: 0.0
}

fun square(n: Double): Double = n.pow(2)

fun sqrDist(x1: Double, y1: Double, x2: Double, y2: Double): Double =
    square(x1 - x2) + square(y1 - y2)

fun segmentDistance(
    x: Double, y: Double, x1: Double, y1: Double, x2: Double,
    y2: Double
): Double {
    val s2 = sqrDist(x1, y1, x2, y2)
    if (s2 == 0.0) {
        return sqrDist(x, y, x1, y1)
    }
    // t is where the projection of (x,y) falls along the segment. For example, (1,1) against
    // (0,0)-(2,0) gives s2=4 and t=0.5, so the squared result is 1.0.
    var t = ((x - x1) * (x2 - x1) + (y - y1) * (y2 - y1)) / s2
    when {
        t < 0 -> return sqrDist(x, y, x1, y1)
        t > 1 -> return sqrDist(x, y, x2, y2)
    }
    return sqrDist(
        x,
        y,
        x1 + t * (x2 - x1),
        y1 + t * (y2 - y1),
    )
}

fun distance(
    x: Double,
    y: Double,
    x1: Double,
    y1: Double,
    x2: Double,
    y2: Double
): Double {
    return sqrt(segmentDistance(x, y, x1, y1, x2, y2))
}

fun douglasPeucker(
    points: List<Point>,
    idx1: Int,
    idx2: Int,
    eps: Double,
    out: MutableList<Point>,
) {
    // idx2 is exclusive, so tidx2 is the last index of the range. If the farthest interior point
    // is more than eps from the chord, the range splits at maxi into [idx1,maxi) and [maxi,idx2).
    // Otherwise the range adds its first and last points, or only the first when it holds a single
    // point.
    var maxi = 0
    var maxdist = 0.0
    val tidx1 = idx1 + 1
    val tidx2 = idx2 - 1
    for (i in tidx1 until tidx2) {
        val cdist = distance(
            points[i].x.toDouble(),
            points[i].y.toDouble(),
            points[idx1].x.toDouble(),
            points[idx1].y.toDouble(),
            points[tidx2].x.toDouble(),
            points[tidx2].y.toDouble()
        )
        if (cdist > maxdist) {
            maxi = i
            maxdist = cdist
        }
    }
    if (maxdist > eps) {
        douglasPeucker(points, idx1, maxi, eps, out)
        douglasPeucker(points, maxi, idx2, eps, out)
    } else {
        if ((tidx2 - idx1) > 0) {
            out.add(points[idx1])
            out.add(points[tidx2])
        } else out.add(points[idx1])
    }
}

fun simplifyPolyline(points: List<Point>): List<Point> {
    val out = arrayListOf<Point>()
    douglasPeucker(points, 0, points.count(), 20.0, out)
    return out
}
