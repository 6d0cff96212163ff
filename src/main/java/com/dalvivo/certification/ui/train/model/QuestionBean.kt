/*
 * Holds one quiz question with its numeric type, text and answer options; each option can be
 * marked selected.
 */
package com.dalvivo.certification.ui.train.model

data class QuestionBean (
    val id: Int,
    // 1：多选题，2：单选题
    val questionType: Int,
    val content: String,
    val itemDetails: List<QuestionInfo>
){
    companion object {
        // 类型
        /**
         * 多选题
         */
        const val MULTIPLE_SELECTION = 1
        /**
         * 单选题
         */
        const val SINGLE_SELECTION = 2
    }
    /**
     * Only selected is var, so an option's choice can change without rebuilding the option.
     */
    data class QuestionInfo(
        val alias: String,
        val content: String,
        var selected: Boolean
    )
}
