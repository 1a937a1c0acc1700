/*
 * Holds a session's filters in a doubly linked list between fixed head and tail nodes, with a
 * name-keyed map for lookup. Inbound responses and exceptions start at the head and move toward
 * the tail, each filter calling its context to pass the event on. Outbound messages start at the
 * tail and move toward the head. The head filter executes outbound requests on the session
 * executor and turns unsuccessful HTTP responses into exceptions. The tail hands results and
 * errors to the session's processor callback.
 */
package com.ixrarel.mobile.filter;

import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.HttpResponse;
import com.ixrarel.mobile.net.error.NetCoreException;
import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.session.Session2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public abstract class BaseFilterChain implements FilterChain {
	private final FilterNode head;

	private final FilterNode tail;

	/**
	 * Maps each added filter's name to its node. Head and tail are not in it, so findNode cannot
	 * return them and removeFilter cannot unlink them.
	 */
	private final Map<String, FilterChain.FilterEntry> entries = new ConcurrentHashMap<String, FilterChain.FilterEntry>();

	private Session2 session;

	public BaseFilterChain(Session2 session) {
		this.session = session;
		this.head = new FilterNode(null, null, "head", new HeadFilter());
		this.tail = new FilterNode(this.head, null, "tail", new TailFilter());
		// Linking the sentinels to each other means the first addFirst or addLast inserts between
		// them.
		this.head.next = this.tail;
	}

	/**
	 * Returns null when no filter has that name.
	 */
	public FilterChain.FilterEntry findEntry(String filterName) {
		FilterChain.FilterEntry e = this.entries
				.get(filterName);
		if (e == null)
			return null;
		return e;
	}

	@Override
	public Filter getFilter(String filterName) {
		FilterChain.FilterEntry e = findEntry(filterName);
		return e == null ? null : e.getFilter();
	}

	private void checkNameAvailable(String filterName) {
		if (this.entries.containsKey(filterName)) {
			throw new IllegalArgumentException(
					"Other filter is using the same name '" + filterName + "'");
		}
	}

	@Override
	public void addFirst(String filterName, Filter filter) {
		checkNameAvailable(filterName);
		this.insertNode(this.head, filterName, filter);
	}

	@Override
	public void addLast(String filterName, Filter filter) {
		checkNameAvailable(filterName);
		// Inserting after tail.prev places the filter just before the tail. For example, addLast A
		// then addLast B gives head, A, B, tail, while addFirst puts each new filter right after
		// head.
		this.insertNode(this.tail.prev, filterName, filter);
	}

	@Override
	public Filter removeFilter(String filterName) {
		// Throws IllegalArgumentException for an unknown name before anything is unlinked.
		FilterNode node = findNode(filterName);
		removeNode(node);
		return node.getFilter();
	}

	@Override
	public void fireInbound(Request request, Object response) {
		callInboundFilter(this.head, this.session, request, response);
	}

	@Override
	public void fireOutbound(Object message) {
		// Outbound starts at the tail, whose context forwards to its prev, so filters run in the
		// reverse of inbound order.
		callOutboundFilter(this.session, this.tail, message);
	}

	@Override
	public void fireException(Request request, Throwable throwable) {
		callExceptionFilter(this.head, this.session, request, throwable);
	}

	private void callExceptionFilter(FilterChain.FilterEntry entry,
			Session2 session, Request request, Throwable throwable) {
		try {
			// Failures while handling an exception are printed and swallowed, so the exception
			// path simply ends there.
			entry.getFilter().filterException(entry.getNextContext(), session,
					request, throwable);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void callOutboundFilter(Session2 session, FilterChain.FilterEntry entry,
			Object message) {
		// A null entry, reached as the head's prev, ends the outbound walk.
		if (entry != null)
			try {
				entry.getFilter().filterOutbound(entry.getNextContext(),
						message, session);
			} catch (Exception e) {
				// An Exception becomes an exception event starting at the head. An Error is
				// reported the same way and then rethrown.
				fireException((message instanceof Request) ? (Request) message : null, e);
			} catch (Error e) {
				fireException((message instanceof Request) ? (Request) message : null, e);
				throw e;
			}
	}

	private void insertNode(FilterNode plusOne, String name, Filter filter) {
		// The new node is built pointing at both neighbours before they are relinked. plusOne.next
		// must still be the old successor when read here and on the next line, so the assignment
		// order matters.
		FilterNode newNode = new FilterNode(plusOne, plusOne.next, name, filter);
		plusOne.next.prev = newNode;
		plusOne.next = newNode;
		this.entries.put(name, newNode);
	}

	private void removeNode(FilterNode node) {
		node.getFilter();

		unlink(node);
	}

	private void unlink(FilterNode node) {
		FilterNode previous = node.prev;
		FilterNode next = node.next;
		previous.next = next;
		next.prev = previous;
		// The unlinked node keeps its own prev and next, so a context already held from it still
		// forwards into the chain.
		this.entries.remove(node.name);
	}

	private void callInboundFilter(FilterChain.FilterEntry entry,
			Session2 session, Request request, Object message) {
		// A null entry, the tail's next, ends the inbound walk.
		if (entry != null) {
			try {
				entry.getFilter().filterInbound(entry.getNextContext(), session,
						request, message);
			} catch (Exception e) {
				fireException(request, e);
			} catch (Error e) {
				fireException(request, e);
				throw e;
			}
		}
	}

	private FilterNode findNode(String filterName) {
		// The cast holds because only FilterNode values are put into entries.
		FilterNode node = (FilterNode) this.entries.get(filterName);
		if (node == null) {
			throw new IllegalArgumentException("Filter not found:" + filterName);
		}
		return node;
	}

	/**
	 * A list node whose context forwards inbound and exception events to the next node and
	 * outbound events to the previous one.
	 */
	private final class FilterNode implements FilterChain.FilterEntry {
		private BaseFilterChain.FilterNode prev;

		private BaseFilterChain.FilterNode next;

		private final String name;

		private Filter filter;

		private final Filter.FilterContext context;

		private FilterNode(FilterNode previous, FilterNode next, String name,
				Filter filter) {
			if (filter == null)
				throw new IllegalArgumentException("filter");

			if (name == null)
				throw new IllegalArgumentException("name");

			this.prev = previous;
			this.next = next;
			this.name = name;
			this.filter = filter;
			// The context reads next and prev at call time, so later inserts and removals change
			// where it forwards.
			this.context = new Filter.FilterContext() {
				public void fireInbound(Session2 session, Request request,
						Object message) {
					callInboundFilter(BaseFilterChain.FilterNode.this.next, session, request, message);
				}

				public void fireException(Session2 session, Request request,
						Throwable throwable) {
					callExceptionFilter(BaseFilterChain.FilterNode.this.next, session, request, throwable);
				}

				public void fireOutbound(Object message, Session2 session) {
					callOutboundFilter(session, BaseFilterChain.FilterNode.this.prev, message);
				}

				public String toString() {
					return BaseFilterChain.FilterNode.this.next.name;
				}
			};
		}

		public String getName() {
			return this.name;
		}

		public Filter getFilter() {
			return this.filter;
		}

		public Filter.FilterContext getNextContext() {
			return this.context;
		}
	}

	private class HeadFilter extends PassThroughFilter {
		private HeadFilter() {
		}

		public void filterOutbound(FilterContext context, Object message,
				Session2 session) throws Exception {
			if (message instanceof Request) {
				// A request runs unless it is an HttpRequest already marked executed. Non-request
				// messages stop here without being sent.
				if ((!(message instanceof HttpRequest)) || (!((HttpRequest) message).isExecuted())) {
					session.getExecutor().execute(session, (Request) message);
				}
			}
		}

		public void filterInbound(FilterContext context, Session2 session,
				Request request, Object message) throws Exception {
			if( message instanceof HttpResponse ){
				HttpResponse response = (HttpResponse)message;
				// A failed HTTP response becomes a NetCoreException carrying its code, using the
				// body's message when the body is a Response. It goes down the exception path
				// instead of the inbound one.
				if( !response.isSuccessful() ){
					String _message = "response not successful.";
					if( response.getBody() instanceof Response ){
						Response body = (Response)response.getBody();
						_message = body.message();
					}
					context.fireException(session, request, new NetCoreException(response.getCode(), _message));
					return ;
				}
			}
			context.fireInbound(session, request, message); 
		}
	}

	private static class TailFilter extends PassThroughFilter {
		private TailFilter() {
		}

		public void filterInbound(FilterContext context, Session2 session,
				Request request, Object message) throws Exception {
			// Ends the inbound path by handing the result to the session's callback; without a
			// processor, the result is dropped.
			if (session.getProcessor() != null) {
				session.getProcessor().onResponse(request, message);
			}
		}

		public void filterOutbound(FilterContext context, Object message,
				Session2 session) throws Exception {
			context.fireOutbound(message, session);
		}

		public void filterException(FilterContext context, Session2 session,
				Request request, Throwable throwable) throws Exception {
			// Exceptions end at the callback, or are dropped when no processor is set.
			if (session.getProcessor() != null)
				session.getProcessor().onError(request, throwable);
		}
	}
}
