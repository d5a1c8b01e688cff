/*
 * Tests DAL.getNextQuestion against the copied database: answers are the level's assets of the
 * question's type, the right one sits at getPosOfRighAnswer, a lone asset of its type ends the
 * level with null, and a four-digit asset id keeps each question's own answers.
 */
package com.veltetor.carlogo.context;

import com.veltetor.carlogo.QuizTestBase;
import com.veltetor.carlogo.helpers.Question;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DALTest extends QuizTestBase {

    /**
     * The five asset names of level 1 in the shipped database, as these tests expect.
     */
    private static final Set<String> LEVEL_1 = new HashSet<>(Arrays.asList("Audi", "BMW", "Mercedes-Benz", "Volkswagen", "Porsche"));

    @Test
    public void questionHasFourWrongAnswersOfItsTypeInTheLevel() {
        startApp();
        DAL dal = SharedContext.getInstance(activity).getDAL();
        Question question = dal.getNextQuestion(1);
        // The answer at the right position must equal the name of the asked asset.
        assertEquals(queryValue("select name from assets where _id = " + question.getAssetID()), question.getAnswers()[question.getPosOfRighAnswer()]);
        assertEquals(LEVEL_1, new HashSet<>(Arrays.asList(question.getAnswers())));

        // An asset with no other of its type in the level has no wrong answers: the level ends
        execSQL("update assets set state = 1 where _id in (1, 2, 3, 4)");
        execSQL("update assets set type = 2 where _id = 5");
        assertNull(dal.getNextQuestion(1));
    }

    @Test
    public void eachQuestionKeepsItsOwnAnswersWhateverTheAssetId() {
        startApp();
        DAL dal = SharedContext.getInstance(activity).getDAL();
        // Audi, the one unanswered asset of level 1, gets a four-digit id
        execSQL("update assets set state = 1 where level_id = 1");
        // Audi moves to id 1000 and stays the one row of level 1 with state 0.
        execSQL("update assets set _id = 1000, state = 0 where _id = 1");
        Question first = dal.getNextQuestion(1);
        // Asked right after, level 2's question must hold only level 2 names, not carry over level
        // 1's.
        Question second = dal.getNextQuestion(2);
        assertEquals("Audi", first.getAnswers()[first.getPosOfRighAnswer()]);
        assertEquals(LEVEL_1, new HashSet<>(Arrays.asList(first.getAnswers())));
        assertEquals(new HashSet<>(Arrays.asList("Fiat", "Ferrari", "Renault", "Peugeot", "Volvo")), new HashSet<>(Arrays.asList(second.getAnswers())));
    }
}
