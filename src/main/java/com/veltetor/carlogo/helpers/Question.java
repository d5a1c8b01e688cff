/*
 * Builds one five-slot multiple-choice question: the right answer goes into a random slot, and
 * wrong answers fill the other empty slots from the lowest index up.
 */
package com.veltetor.carlogo.helpers;

import java.util.Arrays;
import java.util.Random;

public class Question {
	
	private String[] answers = new String[5];
	
	private int assetID = -1;
	private int posOfAnswer;
	
	public Question() {
		Arrays.fill(answers, null);
	}
	
	public int getAssetID() {
		return assetID;
	}

	public String[] getAnswers() {
		return answers;
	}

	public int getPosOfRighAnswer() {
		return posOfAnswer;
	}

	
	public void setPosOfAnswer(int posOfAnswer) {
		this.posOfAnswer = posOfAnswer;
	}

	/**
	 * Call before addWrongAnswer: wrong answers skip only the current posOfAnswer, so a later
	 * random pick could overwrite one of them.
	 */
	public void addRightAnswer(int assetID, String answer) {
		posOfAnswer = new Random().nextInt(5);
		this.assetID = assetID; 
		answers[posOfAnswer] = answer;
	}
	
	/**
	 * Once the four other slots are filled, further wrong answers are dropped.
	 */
	public void addWrongAnswer(String answer) {
		for(int i = 0; i < answers.length; i++) {
			if (i != posOfAnswer && answers[i] == null) {
				answers[i] = answer;
				break;
			}
		}		
	}
	
}
