/*
 * Checks that the borrow button of MiddleActivity finishes it and opens MainActivity with Index 1.
 */
package com.obrefen.match.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;

import org.junit.Test;

public class MiddleActivityTest extends AppTestCase {

    @Test
    public void borrowOpensMain() {
        MiddleActivity middle = start(MiddleActivity.class, null);
        click(middle.findViewById(android.R.id.content), R.id.borrowBtn);
        assertTrue(middle.isFinishing());
        MainActivity main = (MainActivity) startNext(middle);
        assertEquals(1, main.getIntent().getIntExtra("Index", 0));
    }
}
