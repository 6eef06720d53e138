package com.calbefen.app.model;

/**
 * 发标进度（LoanProcessModel 的字段类型）
 */
public class LoanProgress {
}
