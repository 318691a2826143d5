package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * Entity whose nested Item type is itself an Entity.
 */
interface Container : Entity {

    interface Item : Entity
}
