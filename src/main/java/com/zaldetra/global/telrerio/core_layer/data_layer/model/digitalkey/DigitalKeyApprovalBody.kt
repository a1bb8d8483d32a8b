/*
 * Declares an empty class that has no properties.
 */
package com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey

class DigitalKeyApprovalBody
