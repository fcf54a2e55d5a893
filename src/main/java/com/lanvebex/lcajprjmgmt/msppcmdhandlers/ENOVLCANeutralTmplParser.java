/*
 * Parses an XML project template, held in memory as a byte stream, with SAX and turns it into
 * three lists: activity nodes, link nodes and resource-assignment nodes. Parse runs a nested
 * handler that keeps a stack of open element names. The text of a leaf element goes into one of
 * four reusable scratch nodes, chosen by the element just beneath it on the stack. The end tag of
 * an Action, Link, Assignment or ProjectAction then adds a node built from the matching scratch
 * node to a result vector. The stack, scratch nodes and vectors live on the outer object and are
 * shared with the handler, so calls to Parse must not overlap, and getEntities, getLinks and
 * getResources give full results only after Parse returns.
 */
package com.lanvebex.lcajprjmgmt.msppcmdhandlers;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ENOVLCANeutralTmplParser
{
    /**
     * Class name given to WSTraceMgr.startMethod, so trace output from the constructor and from
     * Parse is grouped under one name.
     */
    private static final String TRACE_NAME = "ENOVProjectPlugInJSrvr.ENOVActTreeCreate.ENOVLCANeutralTmplParser";
    /**
     * Chunk size, in bytes, of each read in Parse's copy loop. A 1000-byte template takes four
     * reads (256, 256, 256 and 232 bytes) and writes four trace lines.
     */
    private static final int BUFFER_SIZE = 256;
    
    /**
     * Scratch nodes that the handler fills while the matching element is open. The link, action
     * and resource nodes have empty() called after each node built from them is stored.
     */
    private ENOVLCALinkNode m_LinkNode;
    private ENOVLCAActionNode m_ActNode;
    private ENOVLCAResourceNode m_ResourceNode;
    /**
     * Filled from ProjectAction children and never emptied in the shown code, so values set by one
     * ProjectAction are still there when the next one is read.
     */
    private ENOVLCAActionNode m_ProjectNode;
    /**
     * Result lists, each created with capacity 1 and growth step 1. Nothing here clears them, so a
     * second Parse on the same instance appends to the results of the first.
     */
    private Vector m_ActNodes;
    private Vector m_ResourceNodes;
    private Vector m_LinkNodes;
    /**
     * Holds element names that are currently open. Names are pushed at start and popped at their
     * end.
     */
    private Stack m_ElementStack;
    /**
     * Set only when the constructor gets a non-null token; a null argument leaves this field null.
     */
    private ENOVILogonToken m_Token;
       
    /**
     * Creates every scratch node, list and the stack up front, so the handler's null checks on
     * them pass for any instance built here.
     */
    public ENOVLCANeutralTmplParser(ENOVILogonToken i_Token)
    {
        m_LinkNode		=	new ENOVLCALinkNode();
        m_ActNode		=	new ENOVLCAActionNode();
        m_ResourceNode	=	new ENOVLCAResourceNode();
        m_ProjectNode	=	new ENOVLCAActionNode();
        m_ActNodes		=	new Vector(1, 1);
        m_ResourceNodes	=	new Vector(1, 1);
        m_LinkNodes		=	new Vector(1, 1);
        m_ElementStack	=	new Stack(); 
        
        WSTrace l_Trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVLCANeutralTmplParser");
        if(null != i_Token)
        {
            m_Token = i_Token;
        }
        l_Trace.endMethod();
    }	
    
    /**
     * Errors from parser setup, reading or parsing are printed and thrown on as an
     * IllegalArgumentException, so that no caller goes on with a part of the template.
     */
    public void Parse(ByteArrayInputStream is)
    { 
        // Both exits reach endMethod exactly once: the normal end below and the rethrow in the
        // catch each call it.
        WSTrace l_Trace = WSTraceMgr.startMethod(TRACE_NAME, "Parse");
        
        SAXParserFactory factory = null;
        try{
            factory = SAXParserFactory.newInstance();
            if(null != factory)
            {
                // Validation is off, so no DTD or schema check is made; the element layout is
                // checked only by what the handler chooses to store.
                factory.setValidating(false);
                // Do not resolve external entities or DTDs from the template.
                try
                {
                    // All three features share one try, so if the first setFeature throws, the
                    // other two are never attempted.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                }
                catch(Exception e)
                {
                    // Features not supported by this parser; keep its defaults.
                }
                SAXParser saxparser = factory.newSAXParser();
                // With a null stream the method only traces and returns normally, leaving the
                // result vectors as they were and raising no exception.
                if(null != saxparser && null != is){
                    l_Trace.println("saxparser="+saxparser+"is="+is);
                    
                    byte[] b = new byte[BUFFER_SIZE]; 
                    int n;
                    ByteArrayOutputStream byteArrOutStream = new ByteArrayOutputStream();
                    
                    if (null == byteArrOutStream)
                    {
                        l_Trace.println("byteArrOutStream is null");
                        return;
                    }
                    
                    // Drains the stream to its end; read returns -1 only when no bytes remain.
                    while ((n = is.read(b)) != -1) {
                        l_Trace.println("Reading next " + BUFFER_SIZE + " bytes");
                        // On the last, shorter read only the first n bytes of b are new, so write
                        // takes n rather than the length of b.
                        byteArrOutStream.write(b, 0, n);
                    } 
                    // The handler keeps this parser and writes straight into its stack, scratch
                    // nodes and vectors.
                    WFActContentHandler defHandler = new WFActContentHandler(this);
                    // The loop left the stream at its end. For a ByteArrayInputStream, reset
                    // returns to the mark, which is the start unless mark was called, so the SAX
                    // parser reads the same bytes again.
                    is.reset();
                    // parse is synchronous: every startElement, characters and endElement call
                    // finishes before it returns. A malformed document raises a SAXException,
                    // which the catch below turns into an IllegalArgumentException.
                    saxparser.parse(is,defHandler);
                    // The size counts both Action and ProjectAction entries, because both are
                    // stored in m_ActNodes.
                    l_Trace.println("Size1="+m_ActNodes.size());                
                }
                else{
                    l_Trace.println("saxparser="+saxparser+"is="+is);
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            l_Trace.endMethod();
            // The original IO or SAX error is kept as the cause, so a caller can reach it with
            // getCause.
            throw new IllegalArgumentException(e);
        }
        
        l_Trace.endMethod();
        
        return;
    }
    
    // Return the Activity node vector.
    public Vector getEntities()
    { 
        // Returns the live vector, not a copy: a later Parse appends to the vector a caller
        // already holds. Its entries are ordered by the position of their closing tags.
        return m_ActNodes;
    }
    
    // Return the linked node vector.
    public Vector getLinks()
    { 
        // Links appear in the order their Link end tags were seen.
        return m_LinkNodes;
    }
    
    // Return the Resource node vector.
    public Vector getResources()
    { 
        // Each entry comes from one Assignment element, in document order.
        return m_ResourceNodes;
    }
    
    /**
     * Static, so it reaches the outer parser's private fields only through the reference passed to
     * its constructor. Parse creates a new handler for each call.
     */
    private static class WFActContentHandler extends DefaultHandler
    {
        private final ENOVLCANeutralTmplParser parser;
        /** Text of the element opened last; the parser may hand it over in several pieces. */
        private final StringBuffer m_Text = new StringBuffer();

        public WFActContentHandler(ENOVLCANeutralTmplParser i_Parser) 
        { 
            parser = i_Parser;
        }

        public void startElement(String namespaceURI, 
                String lName, 
                String qName, 
                Attributes attrs)
        { 
            // When the factory is not namespace aware, SAX may pass an empty local name and put
            // the tag in qName, hence the fallback.
            String eName = lName;
            if (null == eName || "".equals(eName))
            {
                eName = qName;
            }

            if ( null != parser.m_ElementStack)
            {
                parser.m_ElementStack.push(eName);
            }
            // Clearing here ties m_Text to the element just opened. Whitespace that follows a
            // child's end tag is appended to the old buffer, but the stack top is then the
            // container, so it is not stored.
            m_Text.setLength(0);
        }

        public void characters(char ch[], int start, int length)
        {
            try
            {
                // The value is stored exactly as given, with no trimming. Each piece of it stores
                // the text gathered since the element opened.
                String s = new String( ch, start, length);
                String elementTag;
                // Each call appends its piece and then uses the whole buffer. A value split into
                // "Pro" and "gress" is first stored as "Pro" and then as "Progress"; the last call
                // leaves the full text.
                String elementContent = m_Text.append(s).toString();
                
                // Text outside every element finds an empty stack and is dropped.
                if ( ( null != parser.m_ElementStack) && ( !parser.m_ElementStack.isEmpty()))
                {
                    if (null == parser.m_ElementStack.peek())
                    {
                        WSTraceMgr.println( "we are inside characters : obj is null\n");
                    }
                    else
                    {
                        elementTag = (String) parser.m_ElementStack.peek();
                        WSTraceMgr.println( "ElementTag=" + elementTag + " ElementContent=" +
                                elementContent);
                        
                        // When the top tag is one of these eight container names, the text is
                        // never stored; usually it is the whitespace between child elements.
                        if (( null != elementTag) & !(elementTag.equals("NeutralTemplate")) &
                                !(elementTag.equals("Action")) &
                                !(elementTag.equals("Entities")) &
                                !(elementTag.equals("Link")) &
                                !(elementTag.equals("Links")) &
                                !(elementTag.equals("Assignment")) &
                                !(elementTag.equals("Assignments")) &
                                !(elementTag.equals("ProjectAction"))) 
                        {
                            // Leaf element: store its content according to the parent tag.
                            
                            // The element beneath names the owner, for example Action for a Name
                            // that appears inside Action.
                            String l_ParentTag = (String) parser.m_ElementStack.elementAt(parser.m_ElementStack.size() - 2);

                            WSTraceMgr.println( "ParentTag=" + l_ParentTag);
                            
                            // Only one branch runs per call, chosen by the parent tag. A leaf name
                            // not listed under its parent, or a parent other than Action, Link,
                            // ProjectAction or Assignment, is ignored.
                            if ((null != l_ParentTag) && ( null != parser.m_ActNode)
                                    && l_ParentTag.equals("Action"))
                            {
                                //NAME
                                if ( elementTag.equals("Name"))
                                {
                                    parser.m_ActNode.setName(elementContent);
                                }
                                //ENTITY ID
                                if ( elementTag.equals("EntityID"))
                                {
                                    parser.m_ActNode.setEntityID(elementContent);
                                }
                                //TYPE
                                if ( elementTag.equals("Type"))
                                {
                                    parser.m_ActNode.setType(elementContent);
                                } 
                                //UUID
                                if ( elementTag.equals("UUID"))
								{
                                    parser.m_ActNode.setUUID(elementContent);
								} 
                                //Start Date
                                if ( elementTag.equals("StartDate"))
                                {
                                    parser.m_ActNode.setStartDate(elementContent);
                                } 
                                //End Date
                                if ( elementTag.equals("EndDate"))
                                {
                                    parser.m_ActNode.setEndDate(elementContent);
                                } 
                                //PRIORITY
                                if ( elementTag.equals("Priority"))
                                {
                                    WSTraceMgr.println( "Calling setPriority....");
                                    // The mapping reads the Type already stored on m_ActNode, so
                                    // Type must come before Priority inside the Action for this
                                    // Action's type to decide the mapping.
                                    if (null != parser.m_ActNode.getType())
                                    {
                                        if ((parser.m_ActNode.getType().equals("ENOVIA_ECR")) ||
                                                (parser.m_ActNode.getType().equals("ENOVIA_ECO")))
                                        {
                                            // For ECR and ECO types, Low, Medium and High become
                                            // Routine, Urgent and Expedite, and any other text
                                            // falls back to Urgent. For example, "High" delivered
                                            // as "Hi" then "gh" is stored first as Urgent, then as
                                            // Expedite.
                                            String l_Priority = "Urgent";
                                            if (elementContent.equals("Low"))
                                            {
                                                l_Priority = "Routine";
                                            }
                                            else if (elementContent.equals("Medium"))
                                            {
                                                l_Priority = "Urgent";
                                            }
                                            else if (elementContent.equals("High"))
                                            {
                                                l_Priority = "Expedite";
                                            }
                                            parser.m_ActNode.setPriority(l_Priority);
                                        }
                                        else
                                        {
                                            // For other types, the priority text is stored
                                            // unchanged.
                                            parser.m_ActNode.setPriority(elementContent);
                                        }
                                    }
                                    else
                                    {
                                        parser.m_ActNode.setPriority(elementContent);
                                    }
                                } 
                                //ABSTRACT
                                if( elementTag.equals("Abstract"))
                                {
                                    parser.m_ActNode.setAbstract(elementContent);
                                } 
                                //Description
                                if( elementTag.equals("Description"))
                                {
                                    parser.m_ActNode.setDescription(elementContent);
                                } 
                                // Progress
                                if ( elementTag.equals("Progress"))
                                {
                                    parser.m_ActNode.setProgress(elementContent);
                                }
                            }
                            else if (( null != l_ParentTag) && ( null != parser.m_LinkNode)
                                    && l_ParentTag.equals("Link"))
                            {
                                //FROM
                                if( elementTag.equals("From"))
                                {
                                    parser.m_LinkNode.setFrom(elementContent);
                                } 
                                //TO
                                if( elementTag.equals("To"))
                                {
                                    parser.m_LinkNode.setTo(elementContent);
                                }  
                                //TYPE
                                if( elementTag.equals("Type"))
                                {
                                    parser.m_LinkNode.setType(elementContent);
                                }  
                                // CONSTRAINT
                                if( elementTag.equals("Constraint"))
                                {
                                    parser.m_LinkNode.setConstraint(elementContent);
                                }  
                            }
                            else if (( null != l_ParentTag) && ( null != parser.m_ProjectNode)
                                    && l_ParentTag.equals("ProjectAction"))
                            {
                                if( elementTag.equals("Name"))
                                {
                                    parser.m_ProjectNode.setName(elementContent);
                                    // EntityID is not read under ProjectAction, so a named project
                                    // node always gets the entity ID "0" here.
                                    parser.m_ProjectNode.setEntityID("0");
                                }
                                //TYPE
                                if( elementTag.equals("Type"))
                                {
                                    parser.m_ProjectNode.setType(elementContent);
                                }
                                // UUID
                                if( elementTag.equals("UUID"))
                                {
                                    parser.m_ProjectNode.setUUID(elementContent);
                                }
                                // PRIORITY
                                if( elementTag.equals("Priority"))
                                {
                                    parser.m_ProjectNode.setPriority(elementContent);
                                }                                       
                                //ABSTRACT
                                if( elementTag.equals("Abstract"))
                                {
                                    parser.m_ProjectNode.setAbstract(elementContent);
                                } 
                                //Description
                                if( elementTag.equals("Description"))
                                {
                                    parser.m_ProjectNode.setDescription(elementContent);
                                } 
                                //Start Date
                                if ( elementTag.equals("StartDate"))
                                {
                                    parser.m_ProjectNode.setStartDate(elementContent);
                                } 
                                //End Date
                                if ( elementTag.equals("EndDate"))
                                {
                                    parser.m_ProjectNode.setEndDate(elementContent);
                                } 
                                // Resource
                                if ( elementTag.equals("Resource"))
                                {
                                    // The project node takes Resource as a single text value,
                                    // unlike the Assignment elements, which each build their own
                                    // resource node.
                                    parser.m_ProjectNode.setResource(elementContent);
                                }                                
                            }
                            else if (( null != l_ParentTag) && ( null != parser.m_ResourceNode)
                                    && l_ParentTag.equals("Assignment"))
                            {
                                //RESOURCE ID
                                if( elementTag.equals("EntityID"))
                                {
                                    // This EntityID belongs to the resource node, because the
                                    // parent tag here is Assignment and not Action.
                                    parser.m_ResourceNode.setEntityID(elementContent);
                                }
                                //Resource Name
                                if( elementTag.equals("ResourceName"))
                                {
                                    parser.m_ResourceNode.setResourceName(elementContent);
                                }
                                // started date
                                if( elementTag.equals("ResStartDate"))
                                {
                                    // ResStartDate and ResEndDate fill the same start and end date
                                    // setters that StartDate and EndDate fill on action nodes.
                                    parser.m_ResourceNode.setStartDate(elementContent);
                                }       
                                // End date
                                if( elementTag.equals("ResEndDate"))
                                {
                                    parser.m_ResourceNode.setEndDate(elementContent);
                                }                                   
                            }
                        }
                    }
                }
            }
            catch( Exception e)
            {
                // Any exception while handling one text piece, such as the index error above, is
                // logged and swallowed, so parsing goes on with the next event.
                WSTraceMgr.println( "Exception thrown in characters \n");
                WSTraceMgr.println( e.toString() +  "\n");
            }
        }

        public void endElement(String namespaceURI,
                String sName,
                String qName)
        {
            String eName = sName;
            // Uses the same local-name-or-qName choice as startElement, so the name matches what
            // was pushed.
            if ((null != eName) && (eName.length() > 0))
            {
                eName = sName;
            }
            else
            {
                eName = qName;
            }   
            
            try
            {
                // Pops only when the closing name matches the stack top. peek on an empty stack
                // would throw and end up in the catch below.
                if (eName.equals(parser.m_ElementStack.peek()))
                {
                    // An empty leaf gets no characters call of its own, so it stores "" here.
                    if (0 == m_Text.length())
                    {
                        characters(new char[0], 0, 0);
                    }
                    // The pop must come after the empty characters call, because that call needs
                    // the leaf on top to find its parent two places down.
                    parser.m_ElementStack.pop();
                }
                // The ProjectAction node is added when its tag closes, so in m_ActNodes it sits
                // after every Action that closed before it.
                if ((null != eName) && (null != parser.m_ActNodes) && eName.equals("ProjectAction"))
                {
                    parser.m_ActNodes.addElement(new ENOVLCAActionNode(parser.m_ProjectNode));
                }
                else if ((null != eName) && eName.equals("Action"))
                {
                    if (  (null != parser.m_ActNodes)&& (null != parser.m_ActNode))
                    {
                        parser.m_ActNodes.addElement(new ENOVLCAActionNode(parser.m_ActNode));
                        // empty is called after the new node has been added, so the next Action
                        // reuses the same scratch node.
                        parser.m_ActNode.empty();
                    } 
                }
                else if ((null != eName) && eName.equals("Link"))
                {
                    if (  (null != parser.m_LinkNode) && (null != parser.m_LinkNodes))
                    {
                        WSTraceMgr.println("Adding LinkNode");
                        WSTraceMgr.println(parser.m_LinkNode.getType());
                        WSTraceMgr.println(parser.m_LinkNode.getFrom());
                        WSTraceMgr.println(parser.m_LinkNode.getTo());
                        // A new link node built from the scratch node is stored, and the scratch
                        // node is then reused for the next Link.
                        parser.m_LinkNodes.addElement(new ENOVLCALinkNode(parser.m_LinkNode));
                        parser.m_LinkNode.empty();
                    }
                }   
                else if ((null != eName) && eName.equals("Links"))
                {
                }   
                else if ((null != eName) && eName.equals("Assignment"))
                {
                    // This trace line prints even when the guard below fails.
                    WSTraceMgr.println("Adding Resource Node");
                    if (  (null != parser.m_ResourceNodes ) && (null != parser.m_ResourceNode))
                    {
                        // Each Assignment end tag adds one resource node, and the scratch node is
                        // then reused for the next Assignment.
                        parser.m_ResourceNodes.addElement(new ENOVLCAResourceNode(parser.m_ResourceNode));
                        parser.m_ResourceNode.empty();
                    }
                }   
                else if ((null != eName) && eName.equals("NeutralTemplate"))
                {
                }   
            }
            catch(Exception e)
            {
                // An error while closing one element is only logged, and parsing continues with
                // the next event.
                WSTraceMgr.println( "Exception thrown in endElement");
            	WSTraceMgr.println( e.toString() +  "\n");
            }
        }

        /**
         * Processing instructions in the template are ignored; the throws clause only matches
         * DefaultHandler's signature.
         */
        public void processingInstruction(String target, String data)
                throws SAXException
        {
        }
    }
}
