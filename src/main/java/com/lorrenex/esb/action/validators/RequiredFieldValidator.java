/*
 * Passes a field value only when it is a non-null reference, whatever its type or content.
 */
package com.lorrenex.esb.action.validators;

/**
 * 必填字段非空校验器
 */
public class RequiredFieldValidator extends FieldValidator {
    @Override
    protected boolean validateObjectElement(Object value) {
        if (value != null) {
            return true;
        }
        return false;
    }
}
