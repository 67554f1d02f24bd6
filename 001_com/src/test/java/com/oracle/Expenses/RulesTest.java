/*
 * Checks the helpers of FinExmXMLUtils and ExpenseMobileUtils against fixed inputs. Each test
 * builds its input inline, calls one helper and compares exact strings. Tests share no state
 * except the application-scope value that the timeout check writes and the third test reads back.
 */
package com.oracle.Expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

import org.junit.Test;

/** Rules the jobs rest on: reading server XML, escaping values, the session timeout. */
public class RulesTest {
    @Test
    public void resultRowsKeepTheirTextElementsAndChildren() throws Exception {
        String xml = "<env:Envelope><env:Body><ns0:findResponse><ns0:result><ns1:Code>A&amp;B</ns1:Code><ns1:Empty/>" +
                     "<ns1:Line><ns1:Amount>12</ns1:Amount></ns1:Line></ns0:result><ns0:result><ns1:Code>C</ns1:Code>" +
                     "</ns0:result></ns0:findResponse></env:Body></env:Envelope>";
        // Each result element becomes one FinExmXMLNode. Values are looked up by local name
        // without the ns1 prefix, entities such as &amp; come back decoded, and the nested Line
        // element becomes a child node rather than a value.
        ArrayList rows = new FinExmXMLUtils().parseXML(xml, "result", true);
        assertEquals(2, rows.size());
        FinExmXMLNode first = (FinExmXMLNode) rows.get(0);
        assertEquals("A&B", first.getElementValue("Code"));
        // A self-closed element with no text gives null.
        assertNull(first.getElementValue("Empty"));
        assertEquals(1, first.getChildNodes().size());
        assertEquals("12", ((FinExmXMLNode) first.getChildNodes().get(0)).getElementValue("Amount"));
        assertEquals("C", ((FinExmXMLNode) rows.get(1)).getElementValue("Code"));
    }

    @Test
    public void valuesAreEscapedOnceForXmlAndJson() {
        // Quotes and angle brackets become entities, and a backslash is doubled.
        assertEquals("a &amp; &quot;b&quot; &lt;c&gt; d\\\\e", FinExmXMLUtils.encodeToXMLCompliantString("a & \"b\" <c> d\\e"));
        // An existing &amp; is left alone and only the bare ampersand is escaped, so a value that
        // is already escaped is not escaped twice.
        assertEquals("a &amp; b &amp; c", FinExmXMLUtils.encodeToXMLCompliantString("a & b &amp; c"));
        assertEquals("O'Neil <x>", FinExmXMLUtils.decodeFromXMLCompliantString("O&apos;Neil &lt;x&gt;"));
        // Each apostrophe is doubled rather than turned into an entity.
        assertEquals("O''Neil", FinExmXMLUtils.escapeApostrophe("O'Neil"));
    }

    @Test
    public void aSessionTimesOutAfterItsIdleMinutes() {
        long now = System.currentTimeMillis();
        // With a 30-minute limit, 31 idle minutes (1,860,000 ms before now) fail and 29 minutes
        // (1,740,000 ms) pass.
        assertEquals("FAILURE", FinExmXMLUtils.performTimeoutCheck(now - 31 * 60 * 1000L, 30));
        assertEquals("SUCCESS", FinExmXMLUtils.performTimeoutCheck(now - 29 * 60 * 1000L, 30));
        // The check stores the time it ran in applicationScope.lastTimeoutCheck, so the stored
        // time is at least the now taken before the calls.
        assertTrue((Long) AdfmfJavaUtilities.getELValue("#{applicationScope.lastTimeoutCheck}") >= now);
    }

    @Test
    public void aPasswordIsMaskedForTheLogWhateverItsCharacters() {
        // The whole value after the given key is replaced by ***, even when it holds a bracket or
        // a comma, and the keys before and after it stay intact.
        assertEquals("{\"a\":1,\"pwd\":\"***\",\"n\":2}",
                     ExpenseMobileUtils.removeDataForDisplayFromJSONString("{\"a\":1,\"pwd\":\"Pass(1\",\"n\":2}", "\"pwd\":"));
        assertEquals("{\"a\":1,\"pwd\":\"***\",\"n\":2}",
                     ExpenseMobileUtils.removeDataForDisplayFromJSONString("{\"a\":1,\"pwd\":\"Pass,1\",\"n\":2}", "\"pwd\":"));
    }
}
