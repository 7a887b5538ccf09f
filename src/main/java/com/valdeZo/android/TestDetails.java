/*
 * Holds the settings of one test as plain fields behind getters and setters. These cover its
 * identity and group, name, description, duration, difficulty, price and status, and its scoring
 * (marks per correct answer plus a negative-marking flag and value). It also holds the question
 * count and flags for shuffling questions and for showing answers.
 */
package com.valdeZo.android;

/**
 * {@link TestDetails} class is a represents the Test Details For a Given Test
 * 
 */
public class TestDetails {

	/**
	 * Until a setter runs, numeric fields read 0, booleans false and strings null, because nothing
	 * sets them in a constructor.
	 */
	private int testId;

	private String testName; 

	private int duration; 

	private int difficultyLevel; 

	private double price;
	
	private int testStatus;

	private boolean questionShuffle;

	/**
	 * The flag and negativeValue are stored separately, and this class does not tie them together,
	 * so a nonzero value can sit beside a false flag.
	 */
	private boolean negativeStatus;

	private double negativeValue;
	
	private double correctAnswerScore;

	private String testDescription;
	
	/**
	 * This count is stored as given and not checked against any question list.
	 */
	private int numberOfQuestions;
	
	private boolean showCorrectAnswer;
	
	private boolean showAutoAnswer;
	
	private int groupId;

	/**
	 * Every setter below stores its argument unchanged, with no range or null checks. Callers must
	 * supply values that make sense, such as a non-negative duration or price.
	 */
	public int getTestId() {
		return testId;
	}

	public void setTestId(int testId) {
		this.testId = testId;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDifficultyLevel() {
		return difficultyLevel;
	}

	public void setDifficultyLevel(int difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(int testStatus) {
		this.testStatus = testStatus;
	}

	public boolean isQuestionShuffle() {
		return questionShuffle;
	}

	public void setQuestionShuffle(boolean questionShuffle) {
		this.questionShuffle = questionShuffle;
	}

	public boolean isNegativeStatus() {
		return negativeStatus;
	}

	public void setNegativeStatus(boolean negativeStatus) {
		this.negativeStatus = negativeStatus;
	}

	public double getNegativeValue() {
		return negativeValue;
	}

	public void setNegativeValue(double negativeValue) {
		this.negativeValue = negativeValue;
	}
	
	/**
	 * This returns the stored marks per correct answer. Any score total is computed outside this
	 * class.
	 */
	public double getCorrectAnswerScore() {
		return correctAnswerScore;
	}

	public void setCorrectAnswerScore(double correctAnswerScore) {
		this.correctAnswerScore = correctAnswerScore;
	}

	public String getTestDescription() {
		return testDescription;
	}

	public void setTestDescription(String testDescription) {
		this.testDescription = testDescription;
	}

	public int getNumberOfQuestions() {
		return numberOfQuestions;
	}

	public void setNumberOfQuestions(int numberOfQuestions) {
		this.numberOfQuestions = numberOfQuestions;
	}

	public boolean isShowCorrectAnswer() {
		return showCorrectAnswer;
	}

	public void setShowCorrectAnswer(boolean showCorrectAnswer) {
		this.showCorrectAnswer = showCorrectAnswer;
	}
	
	public boolean isShowAutoAnswer() {
		return showAutoAnswer;
	}

	public void setShowAutoAnswer(boolean showAutoAnswer) {
		this.showAutoAnswer = showAutoAnswer;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
