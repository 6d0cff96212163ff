/*
 * Pairs an exam record id with its mutable list of questions.
 */
package com.dalvivo.certification.ui.train.model

data class ExamBean(val trainLastExamRecordId: Int, val trainQuestionInfos: MutableList<QuestionBean>)
