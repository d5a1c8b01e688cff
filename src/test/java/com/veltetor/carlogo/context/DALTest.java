package com.veltetor.carlogo.context;

import com.veltetor.carlogo.QuizTestBase;
import com.veltetor.carlogo.helpers.Question;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DALTest extends QuizTestBase {

    @Test
    public void questionHasFourWrongAnswersOfItsTypeInTheLevel() {
        startApp();
        DAL dal = SharedContext.getInstance(activity).getDAL();
        Question question = dal.getNextQuestion(1);
        assertEquals(queryValue("select name from assets where _id = " + question.getAssetID()), question.getAnswers()[question.getPosOfRighAnswer()]);
        assertEquals(new HashSet<>(Arrays.asList("Audi", "BMW", "Mercedes-Benz", "Volkswagen", "Porsche")), new HashSet<>(Arrays.asList(question.getAnswers())));

        // An asset with no other of its type in the level has no wrong answers: the level ends
        execSQL("update assets set state = 1 where _id in (1, 2, 3, 4)");
        execSQL("update assets set type = 2 where _id = 5");
        assertNull(dal.getNextQuestion(1));
    }
}
