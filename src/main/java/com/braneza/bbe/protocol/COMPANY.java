package com.braneza.bbe.protocol;

/**
 * 企业，只用作 ChoiceCompanyAdapter 构造参数的元素类型。
 */
public class COMPANY {
}
