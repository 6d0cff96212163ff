/*
 * An exam submission: the exam record id plus each question id's answers as strings.
 */
package com.dalvivo.certification.ui.train.model

data class ExamAnswerBean(
  var trainLastExamRecordId: Int? = null,
  var questionAnswers: List<AnswersInfo>? = null
) {
  data class AnswersInfo(
    var questionId: Int? = null,
    var answers: List<String>? = null
  )
}
