package com.zaldetra.global.telrerio.data.offroadpagesV2

/** Version of the Off-Road Pages trips API in use. */
enum class OffRoadPagesAPIVersion {
    V2,
    V2_1
}
